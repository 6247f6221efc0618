/*
 * Abstract undo record holding a selected index and a seekbar value, with one undo hook per edited
 * aspect; undoDistance and undoDegree default to doing nothing, so subclasses only override them
 * when they track those aspects.
 */
package jp.co.lorletia.TEPRALite.histories;

public abstract class BaseCommandClass {
    public int mSeekbar;
    public int selectedIndex;

    public int getSeekbar() {
        return mSeekbar;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    /**
     * Only delegates to setSelectedIndex, so both setters have the same effect.
     */
    public void updateCurrentId(int mSelectedId){
        setSelectedIndex(mSelectedId);
    }
    public abstract void undoAll();
    public abstract void undoPosition();
    public void undoDistance(){}
    public void undoDegree(){}
    public abstract void undoScaleX();
    public abstract void undoScaleY();
    public abstract void undoScaleXY();
    public abstract void undoThin();
}
