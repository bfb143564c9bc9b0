/*
 * Reports the SDK's fixed version, the device's build fields, app package details, the Android ID
 * and the screen size. The app version lookups fall back to an empty string when the package
 * manager cannot find the app's own package, and getAndroidId does the same when the setting is
 * null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * The SDK's version and what it tells the server about the device and the app.
 */
public class DeviceUtils {

    private static final String SDK_VERSION_NAME = "2.0.4";
    private static final int SDK_VERSION_CODE = 204;

    public static String getSDKversionName() {
        return SDK_VERSION_NAME;
    }

    public static int getSDKversionCode() {
        return SDK_VERSION_CODE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the same value as getAndroidVersion.
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * The app's package name.
     */
    public static String getPackageInfo(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Reports the integer versionCode field as a string, or an empty string when the package
        // info cannot be found.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * Flags 0 asks only for the basic package info; a NameNotFoundException is turned into null
     * for the callers above.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static int getScreenWidthPixels(Context context) {
        // The size comes from the resources' display metrics in pixels, so it follows the current
        // configuration, including orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
