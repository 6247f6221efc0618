/*
 * One mole of the portrait editor: its ImageView, its order, its scale and its thin slider value.
 */
package jp.co.lorletia.TEPRALite.model;

import android.widget.ImageView;

public class MultiImageView {

    public ImageView imageView;
    public int orderBack;
    public float currentScaleX = 1;
    public float currentScaleY = 1;
    public int seekbarVal = 50;

    public MultiImageView(ImageView imageView, int orderBack) {
        this.imageView = imageView;
        this.orderBack = orderBack;
    }
}
