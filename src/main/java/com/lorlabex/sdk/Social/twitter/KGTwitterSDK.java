package com.lorlabex.sdk.Social.twitter;

import com.lorlabex.sdk.KGSDK;
import com.lorlabex.sdk.Social.KGSocialResult;
import com.lorlabex.sharesdk.KGShareSDK;
import com.lorlabex.sharesdk.twitter.KGTwitterHelper;

import org.json.JSONObject;

/**
 * Twitter login of the core bridge through the share SDK's KGTwitterHelper (OAuth 1.0a), with the
 * keys that the share SDK's initWithConfig gave it ({"twitter":{"oauth_consumer_key":..,
 * "oauth_consumer_secret":..,"callback_url":..}}).
 */
public class KGTwitterSDK {
    private static final String TYPE = "twitter";
    private static KGTwitterSDK instance;

    public static synchronized KGTwitterSDK getInstance() {
        if (instance == null) {
            instance = new KGTwitterSDK();
        }
        return instance;
    }

    public void auth(KGSDK.SocialAuthHandler handler) {
        KGTwitterHelper helper = (KGTwitterHelper) KGShareSDK.getInstance().getSocialInstance(TYPE);
        helper.requestToken(new KGTwitterHelper.TwitterOauthCallback() {
            @Override
            public void OnSuccess(JSONObject data) {
                handler.socialAuthFinish(KGSocialResult.success(TYPE, data));
            }

            @Override
            public void onFail(String message) {
                handler.socialAuthFinish(KGSocialResult.failure(TYPE, 1, message));
            }
        });
    }
}
