package com.obterex.sdk.account.impl;

import java.util.Locale;

/**
 * Settings the account SDK reads from the device.
 */
public final class ConfigManager {

    private static final ConfigManager sInstance = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return sInstance;
    }

    /**
     * Whether the device is set to Korea.
     */
    public boolean isKorea() {
        return "KR".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
