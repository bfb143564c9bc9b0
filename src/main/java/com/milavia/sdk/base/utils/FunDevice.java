package com.milavia.sdk.base.utils;

/**
 * Device ids known to the SDK: the fingerprint id and token that the device-fingerprint module
 * found.
 */
public final class FunDevice {

    private static String sFpDeviceId;
    private static String sFpDeviceToken;

    private FunDevice() {
    }

    public static String getFpDeviceId() {
        return sFpDeviceId;
    }

    public static String getFpDeviceToken() {
        return sFpDeviceToken;
    }

    public static void setFpDeviceId(String fpDeviceId) {
        sFpDeviceId = fpDeviceId;
    }

    public static void setFpDeviceToken(String fpDeviceToken) {
        sFpDeviceToken = fpDeviceToken;
    }
}
