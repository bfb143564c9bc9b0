/*
 * Static facade that forwards id lookup, initialization and callback registration to the
 * FPDeviceFingerInternal singleton, which holds all state.
 */
package com.obterex.device.fingerprint;

public class FPDeviceFinger {

    /**
     * 获取 设号ID
     */
    public static String getFpDeviceId() {
        // Null until initDeviceFinger() or a server reply sets the id.
        return FPDeviceFingerInternal.INSTANCE.getFpDeviceId();
    }

    /**
     * 初始化设号
     */
    public static void initDeviceFinger(String jsonConfig, DeviceFingerCallback deviceFingerCallback) {
        FPDeviceFingerInternal.INSTANCE.initDeviceFinger(jsonConfig, deviceFingerCallback);
    }

    public static void registerCallback(DeviceFingerCallback deviceFingerCallback) {
        FPDeviceFingerInternal.INSTANCE.registerCallback(deviceFingerCallback);
    }
}
