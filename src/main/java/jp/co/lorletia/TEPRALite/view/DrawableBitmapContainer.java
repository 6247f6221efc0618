package jp.co.lorletia.TEPRALite.view;

import android.graphics.Bitmap;

/**
 * Reads all pixels of a bitmap once, so the crop scans can look them up quickly.
 */
public class DrawableBitmapContainer {
    private final int width;
    private final int[] pixels;

    public DrawableBitmapContainer(Bitmap bitmap) {
        width = bitmap.getWidth();
        pixels = new int[width * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
    }

    public int getPixel(int x, int y) {
        return pixels[y * width + x];
    }
}
