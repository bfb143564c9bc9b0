/*
 * Reports the device's Android release string, for example "13".
 */
package com.milavia.sdk.base.utils;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
