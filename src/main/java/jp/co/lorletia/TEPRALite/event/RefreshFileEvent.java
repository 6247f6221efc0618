/*
 * Holder for one refresh flag, exposed as a public field.
 */
package jp.co.lorletia.TEPRALite.event;

/**
 * Class: RefreshFileEvent.java
 */

public class RefreshFileEvent {

    public boolean isRefresh;

    public RefreshFileEvent(boolean refresh) {
        isRefresh = refresh;
    }
}
