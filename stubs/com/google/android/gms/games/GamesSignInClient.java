/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.GamesSignInClient (no Play
 * Games app here): signIn answers "not authenticated", and no server auth code is given.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    GamesSignInClient() {
    }

    public Task<AuthenticationResult> signIn() {
        return Tasks.forResult(new AuthenticationResult(false));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        return Tasks.forException(new IllegalStateException("Play Games is not signed in"));
    }
}
