package com.lorlabex.sdk;

import com.lorlabex.tools.KGLog;

/**
 * The core SDK's logger: each line goes to KGLog and to the KGSDK log handler.
 */
public class KGLogger {
    public static void i(String tag, String message) {
        KGLog.i(tag, message);
        KGSDK.getInstance().relayLog("info", tag, message);
    }
}
