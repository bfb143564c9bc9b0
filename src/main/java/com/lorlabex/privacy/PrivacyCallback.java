package com.lorlabex.privacy;

/**
 * The answer of the CN privacy consent: {"code":0,"message":..} allowed, {"code":-1,..} refused.
 */
public interface PrivacyCallback {
    void onPrivacyCallback(String result);
}
