/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.PlayGames
 * (play-services-games is not served, and signing in needs the Play Games app): only the members
 * KGPlayGamesHelper calls. Its sign-in client answers "not authenticated".
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }
}
