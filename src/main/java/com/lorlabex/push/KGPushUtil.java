package com.lorlabex.push;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Remote pushes from FCM (KGFCMPushService).
 */
public final class KGPushUtil {
    private KGPushUtil() {
    }

    /**
     * Relays the message's data to the push handler as a JSON object of its keys and values.
     */
    public static void handleRemotePush(Context context, Map<String, String> data) {
        KGPush.helper.relayRemotePush(new JSONObject(data).toString());
    }
}
