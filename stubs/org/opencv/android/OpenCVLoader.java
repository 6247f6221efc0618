// Small stand-in for OpenCV's Android glue, for running the app on the host JVM: it loads the host
// native library from org.openpnp:opencv instead of the Android one.
package org.opencv.android;

public class OpenCVLoader {

    /** Loads OpenCV's native library; true on success. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
