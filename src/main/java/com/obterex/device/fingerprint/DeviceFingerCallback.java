package com.obterex.device.fingerprint;

/**
 * Receives the device token and the device id each time one is known.
 */
public interface DeviceFingerCallback {
    void onDeviceId(String deviceId);

    void onDeviceToken(String deviceToken);
}
