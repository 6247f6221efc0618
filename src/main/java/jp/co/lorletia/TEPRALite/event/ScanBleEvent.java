/*
 * Mutable holder for a message string and three independent boolean flags: scan, retry popup and
 * success. Each getter and setter works on one field only.
 */
package jp.co.lorletia.TEPRALite.event;

/**
 * Class: ScanBleEvent.java
 */

public class ScanBleEvent {

    private boolean isScan;
    private String mStr;
    private boolean isSuccess;
    private boolean isRetryPopup;

    /**
     * The parameter order is message, scan, retry popup, success, which differs from the field
     * declaration order, so callers must pass the booleans in this sequence.
     */
    public ScanBleEvent(String mStr, boolean isScan, boolean isRetryPopup, boolean isSuccess) {
        this.mStr = mStr;
        this.isScan = isScan;
        this.isRetryPopup = isRetryPopup;
        this.isSuccess = isSuccess;
    }

    public String getmStr() {
        return mStr;
    }

    public boolean isRetryPopup() {
        return isRetryPopup;
    }

    public boolean isScan() {
        return isScan;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setRetryPopup(boolean retryPopup) {
        isRetryPopup = retryPopup;
    }

    public void setScan(boolean scan) {
        isScan = scan;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setmStr(String mStr) {
        this.mStr = mStr;
    }
}
