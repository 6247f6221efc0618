/*
 * Snapshot of two ImageViews taken together: both drawables, positions and rotations, plus one
 * scale pair read from the first view only. Undo methods write chosen parts back onto both views,
 * so a change that moved, rotated or scaled the pair as one unit can be reverted in a single step.
 */
package jp.co.lorletia.TEPRALite.histories;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TwoPartsHistory extends BaseCommandClass {
    private ImageView targetIVObj1, targetIVObj2;
    private Drawable oldDrawable1 = null, oldDrawable2 = null;
    private float oldX1, oldY1, oldX2, oldY2, oldScaleX, oldScaleY, oldRotate1, oldRotate2;

    public TwoPartsHistory(ImageView tmpTargetObj1, ImageView tmpTargetObj2, int tmpSelectedId, int tmpSeekbar) {
        this.setSelectedIndex(tmpSelectedId);
        this.mSeekbar = tmpSeekbar;
        this.targetIVObj1 = tmpTargetObj1;
        this.targetIVObj2 = tmpTargetObj2;
        Drawable tmpDrawable1 = targetIVObj1.getDrawable();
        if (tmpDrawable1 != null) {
            oldDrawable1 = tmpDrawable1;
        }
        Drawable tmpDrawable2 = targetIVObj2.getDrawable();
        if (tmpDrawable2 != null) {
            oldDrawable2 = tmpDrawable2;
        }
        oldX1 = targetIVObj1.getX();
        oldY1 = targetIVObj1.getY();
        oldX2 = targetIVObj2.getX();
        oldY2 = targetIVObj2.getY();
        // Scale comes only from the first view, so the scale undos give both views that value; for
        // example, old scales of 1.5 and 2.0 both return as 1.5.
        oldScaleX = targetIVObj1.getScaleX();
        oldScaleY = targetIVObj1.getScaleY();
        oldRotate1 = targetIVObj1.getRotation();
        oldRotate2 = targetIVObj2.getRotation();
    }

    /**
     * Restores drawables, positions and rotations but not scale.
     */
    @Override
    public void undoAll() {
        targetIVObj1.setImageDrawable(oldDrawable1);
        targetIVObj2.setImageDrawable(oldDrawable2);
        targetIVObj1.setX(oldX1);
        targetIVObj1.setY(oldY1);
        targetIVObj2.setX(oldX2);
        targetIVObj2.setY(oldY2);
        targetIVObj1.setRotation(oldRotate1);
        targetIVObj2.setRotation(oldRotate2);

    }

    @Override
    public void undoPosition() {
        targetIVObj1.setX(oldX1);
        targetIVObj1.setY(oldY1);
        targetIVObj2.setX(oldX2);
        targetIVObj2.setY(oldY2);
    }

    /**
     * Restores only X for both views, leaving any Y change in place.
     */
    @Override
    public void undoDistance() {
        targetIVObj1.setX(oldX1);
        targetIVObj2.setX(oldX2);
    }

    @Override
    public void undoDegree() {
        targetIVObj1.setRotation(oldRotate1);
        targetIVObj2.setRotation(oldRotate2);
    }

    @Override
    public void undoScaleX() {
        targetIVObj1.setScaleX(oldScaleX);
        targetIVObj2.setScaleX(oldScaleX);
    }

    @Override
    public void undoScaleY() {
        targetIVObj1.setScaleY(oldScaleY);
        targetIVObj2.setScaleY(oldScaleY);
    }

    @Override
    public void undoScaleXY() {
        targetIVObj1.setScaleX(oldScaleX);
        targetIVObj1.setScaleY(oldScaleY);
        targetIVObj2.setScaleX(oldScaleX);
        targetIVObj2.setScaleY(oldScaleY);
    }

    /**
     * Empty, so popFromStackThin on this record only removes it from the stack.
     */
    @Override
    public void undoThin() {

    }
}
