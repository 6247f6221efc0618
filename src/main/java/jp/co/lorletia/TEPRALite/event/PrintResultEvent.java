/*
 * Mutable holder for a single printing flag, set at construction and replaceable through
 * setPrinting.
 */
package jp.co.lorletia.TEPRALite.event;

/**
 * Class: PrintResultEvent.java
 */

public class PrintResultEvent {
    private boolean isPrinting;

    public PrintResultEvent(boolean printing) {
        this.isPrinting = printing;
    }

    public boolean isPrinting() {
        return isPrinting;
    }

    public void setPrinting(boolean printing) {
        isPrinting = printing;
    }
}
