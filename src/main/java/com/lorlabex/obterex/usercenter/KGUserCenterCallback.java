package com.lorlabex.obterex.usercenter;

/**
 * The answers of KGUserCenterHelper, each a JSON object's text: {"code":0,"message":"ok","data":
 * {the account: uid, session, device_id, roles, privacy_agree}}, or a code other than 0 (the
 * account server's code, the HTTP status, or -1 when no answer came) with the reason in message.
 */
public interface KGUserCenterCallback {
    void onInitResult(String jsonStr);

    void onVerifyResult(String jsonStr);

    void onAuthResult(String jsonStr);

    void onBindResult(String jsonStr);

    void onSwitchResult(String jsonStr);
}
