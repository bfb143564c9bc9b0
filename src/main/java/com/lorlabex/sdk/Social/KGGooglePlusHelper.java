/*
 * Logs in with Google without showing any UI, reusing the account already signed in on the device,
 * and reports to the caller's handler as KGSocialResult JSON of type "google". The options chosen
 * in googleLogin decide which fields the account carries, and the completion listener makes one
 * handler call either way.
 */
package com.lorlabex.sdk.Social;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.lorlabex.sdk.KGSDK;
import com.lorlabex.tools.JsonUtil;

import org.json.JSONObject;

/**
 * Google login of the account already signed in on the device, with an id token for the
 * googleClientId of the config.
 */
public class KGGooglePlusHelper {
    private static final String TYPE = "google";
    private static KGGooglePlusHelper instance;

    public static synchronized KGGooglePlusHelper getInstance() {
        if (instance == null) {
            instance = new KGGooglePlusHelper();
        }
        return instance;
    }

    public void googleLogin(KGSDK.SocialAuthHandler handler) {
        // requestIdToken and requestEmail are what fill idToken and email in the answer below;
        // dropping either leaves that field null.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(KGSDK.getInstance().getConfig().getGoogleClientId())
                .requestEmail()
                .build();
        GoogleSignIn.getClient(KGSDK.getInstance().getContext(), options).silentSignIn().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                // String.valueOf keeps the message non-null even when the task holds no exception,
                // in which case it reads "null".
                handler.socialAuthFinish(KGSocialResult.failure(TYPE, 1, String.valueOf(task.getException())));
                return;
            }
            GoogleSignInAccount account = task.getResult();
            JSONObject data = JsonUtil.put("userId", account.getId());
            JsonUtil.put(data, "idToken", account.getIdToken());
            JsonUtil.put(data, "email", account.getEmail());
            handler.socialAuthFinish(KGSocialResult.success(TYPE, data));
        });
    }
}
