package com.lorlabex.sharesdk;

import org.json.JSONObject;

/**
 * Results of the share SDK (share results, Twitter login) for the bridge.
 */
public interface OnShareSDKCallback {
    void onShareSDKCallback(JSONObject json);
}
