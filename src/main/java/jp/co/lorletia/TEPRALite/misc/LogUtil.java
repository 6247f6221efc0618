/*
 * Static wrappers over android.util.Log; LogI always logs at info level under the fixed tag
 * "viewlog", while the others take the caller's tag.
 */
package jp.co.lorletia.TEPRALite.misc;

import android.util.Log;

/**
 * ログを表示するクラス
 */
public class LogUtil {

    @SuppressWarnings("unused")
    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    @SuppressWarnings("unused")
    public static void LogW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }

    @SuppressWarnings("unused")
	public static void LogI(String msg) {
        Log.i("viewlog", msg);
    }
}
