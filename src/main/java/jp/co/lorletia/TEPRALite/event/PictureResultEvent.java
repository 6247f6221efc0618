/*
 * Mutable holder that pairs a Bitmap with a boolean taking flag; both can be replaced after
 * construction.
 */
package jp.co.lorletia.TEPRALite.event;

import android.graphics.Bitmap;

/**
 * Class: PictureResultEvent.java
 */

public class PictureResultEvent {

    /**
     * Stores the Bitmap reference passed in, not a copy, so later changes to that Bitmap object
     * show through the getter.
     */
    private Bitmap tookPicture;
    private boolean isTaking;

    public PictureResultEvent(Bitmap picture, boolean isTaking) {
        tookPicture = picture;
        this.isTaking = isTaking;
    }

    public Bitmap getTookPicture() {
        return tookPicture;
    }

    public boolean isTaking() {
        return isTaking;
    }

    public void setTaking(boolean taking) {
        isTaking = taking;
    }

    public void setTookPicture(Bitmap tookPicture) {
        this.tookPicture = tookPicture;
    }

}
