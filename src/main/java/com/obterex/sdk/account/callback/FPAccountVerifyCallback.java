package com.obterex.sdk.account.callback;

/**
 * Result of login, bind, verifyAccount and switchAccount; called on the UI thread.
 */
public interface FPAccountVerifyCallback {
    /**
     * @param result the account as the server gives it, a JSON object's text ({uid, session, ...})
     */
    void onSuccess(String result);

    /**
     * @param code the server's code, the HTTP status, or -1 when no answer came
     */
    void onFailed(int code, String msg);
}
