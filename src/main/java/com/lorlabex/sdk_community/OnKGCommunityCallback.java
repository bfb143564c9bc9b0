package com.lorlabex.sdk_community;

import org.json.JSONObject;

/**
 * Messages of the community SDK for the game: {code, type, message, data} (see
 * KGCommunity.buildCallbackJson).
 */
public interface OnKGCommunityCallback {
    void onCallback(JSONObject msg);
}
