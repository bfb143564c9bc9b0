/*
 * Stand-in for Google Sign-In's com.google.android.gms.auth.api.signin.GoogleSignInAccount: the
 * getters KGGooglePlusHelper reads.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private String id;
    private String idToken;
    private String email;

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
