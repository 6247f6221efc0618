package jp.co.lorletia.TEPRALite.activity;

/**
 * Runs one of MainActivity's deferred tasks, chosen by type. Types 1 and 14 are not used, and any
 * other value goes to onBleConnectedUi.
 */
public final class ActivityPostTask implements Runnable {

    public final int type;
    public final MainActivity activity;

    public ActivityPostTask(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                activity.scrollToLastOfTape();
                break;
            case 2:
                activity._lambda$loadCommonFile$5();
                break;
            case 3:
                activity._lambda$loadCommonFile$6();
                break;
            case 4:
                activity._lambda$loadCommonFile$7();
                break;
            case 5:
                activity._lambda$onClick$19();
                break;
            case 6:
                activity._lambda$insertImgFromPict$24();
                break;
            case 7:
                activity.limitTapeWidthAfterResize();
                break;
            case 8:
                activity.hideSplashScreen();
                break;
            case 9:
                activity._lambda$onClick$16();
                break;
            case 10:
            case 11:
                activity._lambda$onClick$21();
                break;
            case 13:
                activity._lambda$onClick$18();
                break;
            case 15:
                activity._lambda$onBackPressed$8();
                break;
            case 16:
                activity._lambda$listeningAndInit$3();
                break;
            case 17:
                activity.limitTapeWidthAfterMove();
                break;
            case 18:
                activity.resetTapeAfterShapeRemoval();
                break;
            default:
                activity.onBleConnectedUi();
                break;
        }
    }
}
