/*
 * Bitmap captures of views.
 */
package jp.co.lorletia.TEPRALite.misc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BitmapTransform {

    /**
     * Draws the top-left width x height area of the view into a new bitmap. Returns null when the
     * area is empty.
     */
    public static Bitmap cropScreenShot(int width, int height, View view) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
