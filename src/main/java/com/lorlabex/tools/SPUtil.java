/*
 * Stores SDK values in one private preferences file, NAME; every accessor opens it through sp with
 * the Context it is given.
 */
package com.lorlabex.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences. putSync writes at once (commit); putBool in the background
 * (apply).
 */
public final class SPUtil {
    private static final String NAME = "kg_sdk_preferences";

    private SPUtil() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putSync(Context context, String key, long value) {
        // commit blocks the calling thread until the write is done and ignores its boolean result,
        // so a failed write goes unnoticed.
        sp(context).edit().putLong(key, value).commit();
    }

    public static void putSync(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void putBool(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * "" when not set.
     */
    public static String getStr(Context context, String key) {
        // A stored "" and a missing key both come back as "", so callers can't tell them apart.
        return sp(context).getString(key, "");
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }
}
