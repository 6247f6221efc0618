/*
 * Mutable holder for one integer font order value, set by the constructor and replaceable through
 * the setter.
 */
package jp.co.lorletia.TEPRALite.event;

/**
 * Class: FontEvent.java
 */

public class FontEvent {
    private int fontOrder;

    public FontEvent(int fontOrder) {
        this.fontOrder = fontOrder;
    }

    public int getFontOrder() {
        return fontOrder;
    }

    public void setFontOrder(int fontOrder) {
        this.fontOrder = fontOrder;
    }
}
