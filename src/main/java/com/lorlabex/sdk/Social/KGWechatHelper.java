package com.lorlabex.sdk.Social;

import com.lorlabex.sdk.KGSDK;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * WeChat login: asks WeChat for an authorization code; WeChat answers through
 * rob.wxapi.WXEntryActivity, which hands the answer to onWechatAuthFinish.
 */
public class KGWechatHelper {
    private static final String TYPE = "wechat";
    private static final String TAG = "[sdk-log-wechat]";
    private static KGWechatHelper instance;

    /**
     * Made for the wechatAppId of the config when the helper is first used.
     */
    public final IWXAPI wxAPI;
    private KGSDK.SocialAuthHandler authHandler;

    private KGWechatHelper() {
        String appId = KGSDK.getInstance().getConfig().getWechatAppId();
        wxAPI = WXAPIFactory.createWXAPI(KGTools.getAppContext(), appId, false);
        wxAPI.registerApp(appId);
    }

    public static synchronized KGWechatHelper getInstance() {
        if (instance == null) {
            instance = new KGWechatHelper();
        }
        return instance;
    }

    public void wechatLogin(KGSDK.SocialAuthHandler handler) {
        authHandler = handler;
        if (!wxAPI.isWXAppInstalled()) {
            finish(KGSocialResult.failure(TYPE, 1, "WeChat is not installed"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = KGTools.md5(String.valueOf(System.nanoTime()));
        if (!wxAPI.sendReq(req)) {
            finish(KGSocialResult.failure(TYPE, 1, "WeChat did not take the request"));
        }
    }

    /**
     * Only login answers (SendAuth) are for the login handler; others are left to their own
     * handlers.
     */
    public void onWechatAuthFinish(BaseResp resp) {
        if (resp.getType() != SendAuth.TYPE) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            JSONObject data = JsonUtil.put("code", auth.code);
            JsonUtil.put(data, "state", auth.state);
            finish(KGSocialResult.success(TYPE, data));
        } else {
            finish(KGSocialResult.failure(TYPE, resp.errCode, String.valueOf(resp.errStr)));
        }
    }

    /**
     * Nothing in the SDK starts a WeChat payment, so its answer is only logged.
     */
    public void onWechatPurchaseFinish(BaseResp resp) {
        KGLog.i(TAG, "[KGWechatHelper|onWechatPurchaseFinish]==> ", resp);
    }

    private void finish(String result) {
        KGSDK.SocialAuthHandler handler = authHandler;
        authHandler = null;
        if (handler != null) {
            handler.socialAuthFinish(result);
        }
    }
}
