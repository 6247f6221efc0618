/*
 * Holder for two integer values, selected and category, that can only be set by the constructor.
 */
package jp.co.lorletia.TEPRALite.event;

/**
 * Class: UndoEvent.java
 */

public class UndoEvent {

    private int mSelected, mCategory;

    public UndoEvent(int mSelected, int mCategory) {
        this.mSelected = mSelected;
        this.mCategory = mCategory;
    }

    public int getmCategory() {
        return mCategory;
    }

    public int getmSelected() {
        return mSelected;
    }
}
