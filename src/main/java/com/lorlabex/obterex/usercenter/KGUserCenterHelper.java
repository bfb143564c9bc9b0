/*
 * Turns FPAccountSDK's account calls into JSON-text answers for one KGUserCenterCallback.
 * initFPAccount has to come first: it stores the callback, builds FPInfo from the config,
 * initialises the SDK and answers init synchronously. Verify, auth, bind and switch each get an
 * FPAccountVerifyCallback from answer(), which sends success or failure to the matching callback
 * method in result()'s shared layout. openUserCenter and cleanAllAccountUI send no answer.
 */
package com.lorlabex.obterex.usercenter;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.FPAccountAreaEnum;
import com.obterex.sdk.account.FPAccountSDK;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.FPRole;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.impl.AccountInternal;

import org.json.JSONObject;

/**
 * The account centre of obterex.usercenter.unity.UnityBridge, on FPAccountSDK. The config is
 * FPInfo's fields by name ({"AppId","AppSecret","ServerUrl","lang","fpDeviceId","fpDeviceToken",
 * "gameArea":"GLOBAL"|"CN"}) and "agreePrivacy" (true: the player has agreed).
 * Answers go to the callback given to initFPAccount (see KGUserCenterCallback).
 */
public class KGUserCenterHelper {
    private static final String TAG = "sdk-log-KGUserCenterHelper";
    private static KGUserCenterHelper instance;
    private KGUserCenterCallback callback;

    public static synchronized KGUserCenterHelper get() {
        if (instance == null) {
            instance = new KGUserCenterHelper();
        }
        return instance;
    }

    /**
     * Picks which callback method receives an answer, so a single factory serves four operations.
     * Unbound method references such as KGUserCenterCallback::onBindResult fit this interface.
     */
    private interface Answer {
        void send(KGUserCenterCallback callback, String jsonStr);
    }

    private static String result(int code, String message, JSONObject data) {
        JSONObject json = JsonUtil.put("code", code);
        JsonUtil.put(json, "message", message);
        return JsonUtil.put(json, "data", data).toString();
    }

    /**
     * The FPAccountSDK callback that answers through the given callback method.
     */
    private FPAccountVerifyCallback answer(Answer answer) {
        // The callback is captured when the request is made, so a later initFPAccount with a new
        // callback does not redirect answers that are already pending.
        KGUserCenterCallback cb = callback;
        return new FPAccountVerifyCallback() {
            @Override
            public void onSuccess(String account) {
                // The SDK gives the account as JSON text. It is parsed so that it nests as an
                // object under "data" and not as a string.
                answer.send(cb, result(0, "ok", JsonUtil.buildJSONObject(account)));
            }

            @Override
            public void onFailed(int code, String msg) {
                answer.send(cb, result(code, msg, null));
            }
        };
    }

    /**
     * Non-numeric or null text gives -1 instead of throwing. For example, "123" gives 123 and
     * "abc" gives -1, and that -1 is passed on to the SDK.
     */
    private static long toLong(String number) {
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void initFPAccount(String configJsonStr, KGUserCenterCallback callback) {
        this.callback = callback;
        JSONObject config = JsonUtil.buildJSONObject(configJsonStr);
        FPInfo info = new FPInfo();
        // The null fallback leaves a missing key as null in FPInfo, not as optString's default.
        info.AppId = config.optString("AppId", null);
        info.AppSecret = config.optString("AppSecret", null);
        info.ServerUrl = config.optString("ServerUrl", null);
        info.lang = config.optString("lang", null);
        info.fpDeviceId = config.optString("fpDeviceId", null);
        info.fpDeviceToken = config.optString("fpDeviceToken", null);
        // The comparison ignores case, so "cn" or "CN" gives CN; any other value, or a missing
        // gameArea, gives GLOBAL.
        info.gameArea = "CN".equalsIgnoreCase(config.optString("gameArea")) ? FPAccountAreaEnum.CN : FPAccountAreaEnum.GLOBAL;
        FunSdk.setActivity(KGTools.getActivity());
        FPAccountSDK.getInstance().init(info);
        if (config.optBoolean("agreePrivacy")) {
            // Applied after init, to the info held by the initialised SDK, and only when the
            // config says the player agreed.
            FPAccountSDK.getInstance().getFpInfo().agreePrivacy();
        }
        KGLog.i(TAG, "[initFPAccount]==> server: ", info.ServerUrl);
        // Init is answered as success at once, whatever the config held; later calls report their
        // own failures.
        callback.onInitResult(result(0, "ok", null));
    }

    /**
     * fpUid: the account's uid, a number.
     */
    public void verifyAccount(String fpUid) {
        FPAccountSDK.getInstance().verifyAccount(toLong(fpUid), answer(KGUserCenterCallback::onVerifyResult));
    }

    public void auth() {
        FPAccountSDK.getInstance().login(answer(KGUserCenterCallback::onAuthResult));
    }

    /**
     * Binds the game's role (its nickname and avatar) to the signed-in account.
     */
    public void bind(String nickName, String avatarUrl) {
        FPRole role = new FPRole();
        role.roleName = nickName;
        role.avatarUrl = avatarUrl;
        FPAccountSDK.getInstance().bind(role, answer(KGUserCenterCallback::onBindResult));
    }

    public void switchAccount() {
        FPAccountSDK.getInstance().switchAccount(answer(KGUserCenterCallback::onSwitchResult));
    }

    /**
     * fpid, when given, is the app whose account centre is shown (the target app id).
     */
    public void openUserCenter(String fpUid, String fpid) {
        if (fpid == null || fpid.isEmpty()) {
            // A null or empty fpid uses the one-argument form. Otherwise both ids are parsed, and
            // each becomes -1 if it is not a number.
            FPAccountSDK.getInstance().openUserCenter(toLong(fpUid));
        } else {
            FPAccountSDK.getInstance().openUserCenter(toLong(fpUid), toLong(fpid));
        }
    }

    public void cleanAllAccountUI() {
        FunViewManager.closeAllView(AccountInternal.USER_CENTER_VIEW_ID);
    }
}
