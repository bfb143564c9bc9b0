package com.lorlabex.cms;

import org.json.JSONObject;

/**
 * Receives every result of the CMS module, BI events included, as built by KGCMSError.toJSONObj.
 */
public interface OnCMSCallback {
    void onCMSCallback(JSONObject result);
}
