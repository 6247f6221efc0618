/*
 * Lets one Runnable class stand for many of MainActivity's deferred steps: the constructor stores
 * the activity and an int code, and run() picks the step with a switch on that code.
 */
package jp.co.lorletia.TEPRALite.activity;

/**
 * Runs one of MainActivity's deferred tasks, chosen by type. Types 1 and 14 are not used, and any
 * other value goes to onBleConnectedUi.
 */
public final class ActivityPostTask implements Runnable {

    /**
     * Fixed at construction, so a posted task always runs the step chosen when it was built.
     */
    public final int type;
    public final MainActivity activity;

    public ActivityPostTask(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each case calls one MainActivity method with no arguments and breaks, so one run does
        // exactly one step.
        switch (this.type) {
            case 0:
                activity.scrollToLastOfTape();
                break;
            case 2:
                activity.finishSavedFileLoad();
                break;
            case 3:
                activity.finishHistoryLoad();
                break;
            case 4:
                activity.finishTemplateLoad();
                break;
            case 5:
                activity.saveLabelOnUiThread();
                break;
            case 6:
                activity.refreshTapeAfterPictureRotate();
                break;
            case 7:
                activity.limitTapeWidthAfterResize();
                break;
            case 8:
                activity.hideSplashScreen();
                break;
            case 9:
                activity.allowPrintClick();
                break;
            case 10:
            // Codes 10 and 11 share one step.
            case 11:
                activity.refreshTapeAfterRotate();
                break;
            case 13:
                activity.saveLabelToDB();
                break;
            case 15:
                activity.resetDoubleBackToExit();
                break;
            case 16:
                activity.startKeyboardProvider();
                break;
            case 17:
                activity.limitTapeWidthAfterMove();
                break;
            case 18:
                activity.resetTapeAfterShapeRemoval();
                break;
            // Code 12 has no case, so it lands here with every other unlisted value.
            default:
                activity.onBleConnectedUi();
                break;
        }
    }
}
