package com.lorlabex.guard;

import org.json.JSONObject;

/**
 * The answers of KGGuard: {"type":..,"code":0,"message":"ok","data":{..}}, or a code other than 0
 * with the reason in message.
 */
public interface OnGuardCallback {
    void onCallback(JSONObject json);
}
