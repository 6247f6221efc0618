/*
 * Mutable holder that pairs a message string with an integer status code. The constructor sets
 * both, and each getter or setter reads or replaces one of them on its own.
 */
package jp.co.lorletia.TEPRALite.event;

/**
 * Class: BleStatusEvent.java
 */

public class BleStatusEvent {
    private String mStr;
    private int status;

    public BleStatusEvent(String mStr, int status) {
        this.mStr = mStr;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getmStr() {
        return mStr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setmStr(String mStr) {
        this.mStr = mStr;
    }
}
