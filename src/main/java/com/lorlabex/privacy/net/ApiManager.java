package com.lorlabex.privacy.net;

import com.lorlabex.privacy.Constant;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGRequest;

/**
 * Requests to the privacy server.
 */
public final class ApiManager {
    private ApiManager() {
    }

    /**
     * The current CN privacy config: {"code":0,"ret":{"version","timestamp","content","sub_content",
     * "privacy":[{"value","link"}]}}.
     */
    public static void updateCnPrivacy(Callback callback) {
        new KGRequest()
                .url(Constant.getCnPrivacyUrl())
                .get()
                .callback(callback)
                .start();
    }
}
