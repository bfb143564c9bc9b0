/*
 * Reads and writes typed values in a private SharedPreferences file named gss_config. Subclasses
 * use it through its protected getters and setters, each of which returns the given default when
 * the key is absent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the SDK's settings file.
 */
public class BaseConfigSharedPrefs {

    private static final String PREFS_NAME = "gss_config";

    private final SharedPreferences mPrefs;

    public BaseConfigSharedPrefs(Context context) {
        // The application context keeps the preferences from holding on to an Activity.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    protected String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    protected void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    protected int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    protected void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    protected long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    protected void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }
}
