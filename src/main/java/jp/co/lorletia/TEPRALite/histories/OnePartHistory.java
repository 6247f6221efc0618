/*
 * Snapshot of one ImageView's drawable, position and scale taken at construction time; each undo
 * method writes a chosen part of that snapshot back onto the same view. It must be created before
 * the view is changed.
 */
package jp.co.lorletia.TEPRALite.histories;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class OnePartHistory extends BaseCommandClass {
    private ImageView targetIVObj;
    private Drawable oldDrawable = null;
    private float oldX, oldY, oldScaleX, oldScaleY;

    public OnePartHistory(ImageView tmpTargetObj, int tmpSelectedId, int tmpSeekbar) {
        this.setSelectedIndex(tmpSelectedId);
        this.mSeekbar = tmpSeekbar;
        this.targetIVObj = tmpTargetObj;
        Drawable tmpDrawable = targetIVObj.getDrawable();
        // With no drawable, oldDrawable stays null, so undoAll later clears the view's image.
        if (tmpDrawable != null) {
            oldDrawable = tmpDrawable;
        }
        oldX = targetIVObj.getX();
        oldY = targetIVObj.getY();
        oldScaleX = targetIVObj.getScaleX();
        oldScaleY = targetIVObj.getScaleY();
    }


    @Override
    public void undoAll() {
        targetIVObj.setImageDrawable(this.oldDrawable);
        targetIVObj.setX(oldX);
        targetIVObj.setY(oldY);
        targetIVObj.setScaleX(oldScaleX);
        targetIVObj.setScaleY(oldScaleY);
    }

    @Override
    public void undoPosition() {
        targetIVObj.setX(oldX);
        targetIVObj.setY(oldY);
    }

    @Override
    public void undoScaleX() {
        targetIVObj.setScaleX(oldScaleX);
    }

    @Override
    public void undoScaleY() {
        targetIVObj.setScaleY(oldScaleY);
    }

    @Override
    public void undoScaleXY() {
        targetIVObj.setScaleX(oldScaleX);
        targetIVObj.setScaleY(oldScaleY);
    }

    /**
     * Restores only horizontal scale, the same as undoScaleX.
     */
    @Override
    public void undoThin() {
        targetIVObj.setScaleX(oldScaleX);
    }
}
