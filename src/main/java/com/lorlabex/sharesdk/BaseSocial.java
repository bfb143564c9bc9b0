package com.lorlabex.sharesdk;

import com.lorlabex.tools.KGLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * One social platform of the share SDK (made by KGShareSDK from the platform's name).
 */
public abstract class BaseSocial {

    public abstract String getSocialType();

    public abstract void initWithConfig(JSONObject config);

    public abstract void share(Map<String, Object> params, ShareCallback shareCallback);

    /**
     * Platforms with a login override this; the others only log the call.
     */
    public void auth(Map<String, String> params) {
        KGLog.w(KGShareSDK._TAG, "[BaseSocial|auth]==> no login for ", getSocialType());
    }

    /**
     * state: 1 shared, 0 not.
     */
    public interface ShareCallback {
        void onResult(String platform, int state);
    }
}
