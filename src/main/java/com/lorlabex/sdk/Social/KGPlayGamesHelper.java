/*
 * Logs in through Play Games in two chained steps and reports to the caller's handler as
 * KGSocialResult JSON of type "play_games". A server auth code for the config's googleClientId is
 * asked for only after sign-in succeeds with an authenticated player, and the handler gets one
 * call from whichever step ends the chain.
 */
package com.lorlabex.sdk.Social;

import com.google.android.gms.games.PlayGames;
import com.lorlabex.sdk.KGSDK;
import com.lorlabex.tools.JsonUtil;

/**
 * Play Games login: signs in, then asks for a server auth code for the googleClientId of the
 * config.
 */
public class KGPlayGamesHelper {
    private static final String TYPE = "play_games";
    private static KGPlayGamesHelper instance;

    public static synchronized KGPlayGamesHelper getInstance() {
        if (instance == null) {
            instance = new KGPlayGamesHelper();
        }
        return instance;
    }

    public void playGamesLogin(KGSDK.SocialAuthHandler handler) {
        android.app.Activity activity = KGSDK.getInstance().getContext();
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(signIn -> {
            // A successful task whose result isn't authenticated is treated as a failure too, with
            // a fixed message instead of the task's exception.
            if (!signIn.isSuccessful() || !signIn.getResult().isAuthenticated()) {
                handler.socialAuthFinish(KGSocialResult.failure(TYPE, 1, "not authenticated"));
                return;
            }
            String clientId = KGSDK.getInstance().getConfig().getGoogleClientId();
            PlayGames.getGamesSignInClient(activity).requestServerSideAccess(clientId, false).addOnCompleteListener(access -> {
                if (access.isSuccessful()) {
                    handler.socialAuthFinish(KGSocialResult.success(TYPE, JsonUtil.put("authCode", access.getResult())));
                } else {
                    handler.socialAuthFinish(KGSocialResult.failure(TYPE, 1, String.valueOf(access.getException())));
                }
            });
        });
    }
}
