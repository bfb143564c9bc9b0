/*
 * Reads and writes strings in a private SharedPreferences file named fun_sdk_pref.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file.
 */
public final class FunSPref {

    private static final String NAME = "fun_sdk_pref";

    private FunSPref() {
    }

    private static SharedPreferences pref(Context context) {
        // Goes through the application context, so the Activity passed in is not kept by the
        // preferences.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean contains(Context context, String key) {
        // Tells an unset key apart from one that stores "", since getStr returns "" for both.
        return pref(context).contains(key);
    }

    /**
     * "" when the key is not set.
     */
    public static String getStr(Context context, String key) {
        return pref(context).getString(key, "");
    }

    public static void putStr(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        pref(context).edit().putString(key, value).apply();
    }
}
