/*
 * Static access to the app's SharedPreferences file: int and boolean values by key.
 */
package jp.co.lorletia.TEPRALite.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomSharedPreference {

    private static final String PREF_NAME = "app_pref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 0 when the key was never set.
     */
    public static int getIntSharedPreference(Context context, String key) {
        return getPref(context).getInt(key, 0);
    }

    public static void setIntSharedPreference(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    /**
     * false when the key was never set.
     */
    public static boolean getBooleanSharedPreference(Context context, String key) {
        return getPref(context).getBoolean(key, false);
    }

    /**
     * true when the key was never set.
     */
    public static boolean getBooleanSharedPreferenceTrue(Context context, String key) {
        return getPref(context).getBoolean(key, true);
    }

    public static void setBooleanSharedPreference(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    /**
     * true until the key is set to false, that is on the first run.
     */
    public static boolean getFirstRun(Context context, String key) {
        return getBooleanSharedPreferenceTrue(context, key);
    }
}
