// Small stand-in for OpenCV's Android glue (org.opencv.android.Utils), for running the app on the
// host JVM over org.openpnp:opencv: it copies pixels between an android.graphics.Bitmap and an
// RGBA Mat in Java instead of through the Android native library.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** Makes mat a CV_8UC4 RGBA copy of the bitmap, of the bitmap's size. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] data = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            data[i * 4] = (byte) (c >> 16);
            data[i * 4 + 1] = (byte) (c >> 8);
            data[i * 4 + 2] = (byte) c;
            data[i * 4 + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /**
     * Writes mat into the bitmap, which must have the mat's size. mat is CV_8UC4 (RGBA), CV_8UC3
     * (RGB) or CV_8UC1 (gray); the last two are opaque.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols();
        int h = mat.rows();
        int ch = mat.channels();
        byte[] data = new byte[w * h * ch];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int r = data[i * ch] & 0xff;
            int g = ch == 1 ? r : data[i * ch + 1] & 0xff;
            int b = ch == 1 ? r : data[i * ch + 2] & 0xff;
            int a = ch == 4 ? data[i * ch + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
