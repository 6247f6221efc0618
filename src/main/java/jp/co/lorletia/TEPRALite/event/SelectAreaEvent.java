/*
 * Holder for one up flag, exposed as a public field.
 */
package jp.co.lorletia.TEPRALite.event;

/**
 * Class: SelectAreaEvent.java
 */

public class SelectAreaEvent {

    public boolean isUP;

    public SelectAreaEvent(boolean up) {
        isUP = up;
    }

}
