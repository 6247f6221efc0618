package jp.co.lorletia.TEPRALite.activity;

/**
 * Runs one of MainActivity's deferred tasks, chosen by type. Types 1 and 14 are not used, and any
 * other value goes to onBleConnectedUi.
 */
public final class ActivityPostTask implements Runnable {

    public final int type;
    public final MainActivity activity;

    public ActivityPostTask(MainActivity mainActivity, int i) {
        this.type = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.type) {
            case 0:
                mainActivity.scrollToLastOfTape();
                break;
            case 2:
                mainActivity._lambda$loadCommonFile$5();
                break;
            case 3:
                mainActivity._lambda$loadCommonFile$6();
                break;
            case 4:
                mainActivity._lambda$loadCommonFile$7();
                break;
            case 5:
                mainActivity._lambda$onClick$19();
                break;
            case 6:
                mainActivity._lambda$insertImgFromPict$24();
                break;
            case 7:
                mainActivity.limitTapeWidthAfterResize();
                break;
            case 8:
                mainActivity.hideSplashScreen();
                break;
            case 9:
                mainActivity._lambda$onClick$16();
                break;
            case 10:
            case 11:
                mainActivity._lambda$onClick$21();
                break;
            case 13:
                mainActivity._lambda$onClick$18();
                break;
            case 15:
                mainActivity._lambda$onBackPressed$8();
                break;
            case 16:
                mainActivity._lambda$listeningAndInit$3();
                break;
            case 17:
                mainActivity.limitTapeWidthAfterMove();
                break;
            case 18:
                mainActivity.resetTapeAfterShapeRemoval();
                break;
            default:
                mainActivity.onBleConnectedUi();
                break;
        }
    }
}
