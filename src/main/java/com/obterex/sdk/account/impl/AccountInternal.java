/*
 * Keeps the current account's uid and session in memory and in shared preferences, and builds each
 * account request from them. Call init first, because it restores the saved pair that login then
 * sends back. Each request goes through post, which adds app_id and a timestamp, signs the body
 * and sends it. post stores a new uid and session only for login and switch, which pass
 * keepAccount true. Results reach the caller's callback on the UI thread. openUserCenter takes no
 * callback: it builds a URL from the same settings and shows it in an FPH5View through
 * FunViewManager.
 */
package com.obterex.sdk.account.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.popupuniversal.views.FPH5View;
import com.obterex.sdk.account.FPAccountSDK;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.FPRole;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;

import org.json.JSONObject;

/**
 * The account calls against the account server (FPInfo.ServerUrl). Each call POSTs JSON to
 * ServerUrl/ApiVersion/account/NAME, signed as the popup API signs (AUTH = HMAC-SHA256 of the
 * body under AppSecret, Sec-Tag = AppId-ApiVersion); the server answers {code, msg, data}. The
 * account that login or switch gives (uid, session) is kept, so the next start resumes it.
 */
public class AccountInternal {

    /**
     * View id of the user centre page, for FunViewManager.closeAllView.
     */
    public static final String USER_CENTER_VIEW_ID = "fp_user_center";

    /**
     * Preference keys for the saved account: init reads them, and post writes them after a
     * successful login or switch.
     */
    private static final String SP_UID = "fp_account_uid";
    private static final String SP_SESSION = "fp_account_session";

    /**
     * Empty until init restores a saved account or a login or switch succeeds.
     */
    private String mUid = "";
    private String mSession = "";

    /**
     * Settings are read from FPAccountSDK on each use, so a change to its FPInfo takes effect on
     * the next request.
     */
    private static FPInfo info() {
        return FPAccountSDK.getInstance().getFpInfo();
    }

    /**
     * Prefers the id held in FPInfo; when that is null or empty, FunDevice supplies one.
     */
    private static String deviceId() {
        String id = info().fpDeviceId;
        return TextUtils.isEmpty(id) ? FunDevice.getFpDeviceId() : id;
    }

    private static String deviceToken() {
        String token = info().fpDeviceToken;
        return TextUtils.isEmpty(token) ? FunDevice.getFpDeviceToken() : token;
    }

    /**
     * login sends whatever mUid and mSession hold at that moment, so calling this first lets a
     * restarted app resume the saved account.
     */
    public void init() {
        mUid = FunSPref.getStr(FunSdk.getAppContext(), SP_UID);
        mSession = FunSPref.getStr(FunSdk.getAppContext(), SP_SESSION);
        FunLog.d(FPAccountSDK.TAG, "init | server: " + info().ServerUrl + ", uid: " + mUid);
    }

    public void login(FPAccountVerifyCallback callback) {
        JSONObject params = new JSONObject();
        FunJson.put(params, "device_id", deviceId());
        FunJson.put(params, "device_token", deviceToken());
        FunJson.put(params, "lang", info().lang);
        FunJson.put(params, "privacy_agree", info().isDefaultPrivacyAgree);
        FunJson.put(params, "uid", mUid);
        FunJson.put(params, "session", mSession);
        // keepAccount is true, so the uid and session in a successful answer replace the current
        // account.
        post("login", params, true, callback);
    }

    public void bindRole(FPRole role, FPAccountVerifyCallback callback) {
        JSONObject params = new JSONObject();
        FunJson.put(params, "uid", mUid);
        FunJson.put(params, "session", mSession);
        FunJson.put(params, "role_id", role.roleId);
        FunJson.put(params, "role_name", role.roleName);
        FunJson.put(params, "server_id", role.serverId);
        FunJson.put(params, "avatar_url", role.avatarUrl);
        // keepAccount is false: a bind never changes the stored account, even when its answer
        // carries a uid.
        post("bind", params, false, callback);
    }

    public void verifyAccount(long uid, FPAccountVerifyCallback callback) {
        JSONObject params = new JSONObject();
        // The uid comes from the argument, but the session is always the stored one.
        FunJson.put(params, "uid", String.valueOf(uid));
        FunJson.put(params, "session", mSession);
        post("verify", params, false, callback);
    }

    /**
     * Leaves the current account for another one of this device; withSession hands the current
     * session over to the server.
     */
    public void switchAccount(boolean withSession, FPAccountVerifyCallback callback) {
        JSONObject params = new JSONObject();
        FunJson.put(params, "device_id", deviceId());
        FunJson.put(params, "uid", mUid);
        // Without withSession the body has no session key at all.
        if (withSession) {
            FunJson.put(params, "session", mSession);
        }
        // Like login, a successful switch replaces the stored uid and session.
        post("switch", params, true, callback);
    }

    /**
     * Shows the server's user centre page for uid; targetAppId -1 means this app.
     */
    public void openUserCenter(long uid, long targetAppId) {
        FPInfo info = info();
        // appendQueryParameter encodes each value, so a session or lang with spaces or '&' stays
        // one parameter.
        String url = Uri.parse(info.ServerUrl + "/" + info.ApiVersion + "/account/usercenter").buildUpon()
                .appendQueryParameter("app_id", info.AppId)
                .appendQueryParameter("uid", String.valueOf(uid))
                .appendQueryParameter("target_app_id", String.valueOf(targetAppId))
                .appendQueryParameter("session", mSession)
                .appendQueryParameter("lang", info.lang)
                .build().toString();
        FPH5View view = FPH5View.create(FunSdk.getActivity(), url, null, null);
        // Group "fp-account" and USER_CENTER_VIEW_ID identify this view to FunViewManager.
        view.setGroupAndViewId("fp-account", USER_CENTER_VIEW_ID);
        view.setCancelable(true);
        FunViewManager.showView(view);
    }

    private void post(String api, JSONObject params, final boolean keepAccount, final FPAccountVerifyCallback callback) {
        FPInfo info = info();
        // These are written into the caller's params object itself, and the timestamp is in
        // milliseconds.
        FunJson.put(params, "app_id", info.AppId);
        FunJson.put(params, "timestamp", System.currentTimeMillis());
        // The HMAC is computed over this exact string, the same one that becomes the request body.
        String body = params.toString();
        FunRequest request = new FunRequest.Builder()
                .url(info.ServerUrl + "/" + info.ApiVersion + "/account/" + api)
                .post(FunRequestBody.createJsonBody(body))
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(info.AppSecret, body))
                .addHeader("Sec-Tag", info.AppId + "-" + info.ApiVersion)
                .toUIThread()
                .build();
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onFailure(FunHttpException ex) {
                // No usable response came, so the exception supplies both the code and the message
                // text.
                FunLog.e(FPAccountSDK.TAG, api + " | error: " + ex.httpInfo());
                if (callback != null) {
                    callback.onFailed(ex.httpCode(), ex.bodyString());
                }
            }

            @Override
            public void onResponse(FunResponse response) {
                JSONObject json = response.bodyJson();
                // For a 2xx answer the code comes from the body (-1 if it has none); otherwise the
                // HTTP status is used, so a 503 reports 503 with the response's message.
                int code = response.isSuccessful() ? json.optInt("code", -1) : response.httpCode();
                String msg = response.isSuccessful() ? json.optString("msg") : response.msg();
                JSONObject data = json.optJSONObject("data");
                FunLog.d(FPAccountSDK.TAG, api + " | code: " + code + ", data: " + data);
                // Success needs both code 0 and a data object: {"code":0} alone reports
                // onFailed(0, msg), and {"code":1003,"data":{...}} reports 1003.
                if (code != 0 || data == null) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                    return;
                }
                // The pair is saved to preferences as well as memory, so init restores it on the
                // next start.
                if (keepAccount) {
                    mUid = FunJson.optString(data, "uid");
                    mSession = FunJson.optString(data, "session");
                    FunSPref.putStr(FunSdk.getAppContext(), SP_UID, mUid);
                    FunSPref.putStr(FunSdk.getAppContext(), SP_SESSION, mSession);
                }
                if (callback != null) {
                    // The caller gets the data object as JSON text, not the whole {code, msg,
                    // data} envelope.
                    callback.onSuccess(data.toString());
                }
            }
        });
    }
}
