/*
 * Reads the app's version name from the package manager and returns "" on any failure.
 */
package com.milavia.sdk.base.utils;

import android.content.Context;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The app's versionName, or "" when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for the basic package info only.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName may be null in the package info, and that case also gives "".
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
