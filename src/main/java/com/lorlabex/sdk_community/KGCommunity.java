/*
 * Opens a community web page for the host app and reports entrance-data results back to it. A
 * lazily created singleton holds the parsed config and the host callback. initWithConfig must run
 * before sendMessageToSdk, which reads mConfig. An "openCommunity" message refreshes the tracking
 * key and user info, builds the H5 URL through the config, and then opens it in one of two ways:
 * through a web-game bridge or the system browser, or in an in-app web view. Entrance data is
 * requested only when a V2 base URL is set, and its outcome reaches the callback as a
 * code/type/message/data JSON.
 */
package com.lorlabex.sdk_community;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;

import org.json.JSONObject;

import java.lang.reflect.Method;

public final class KGCommunity {

    public static final String _TAG = "[sdk-log-community]";
    /**
     * Name of a boolean resource looked up in the host app's package; when it is true, pages open
     * outside the app.
     */
    private static final String USE_SYSTEM_BROWSER = "kg_help_center__use_system_browser";

    static {
        Log.d("CI_Version",
                "KG SDK lib:com.lorlabex.sdk_community,Version:local-build,commitId:3624b5219815dda164358da01cab9c6da1c6be83,buildTime:2023.07.20-15:11:56");
    }

    public static final String GROUP_VIEW_ID = KGCommunity.class.getName();

    private static KGCommunity INSTANCE;

    private KGConfig mConfig;
    private OnKGCommunityCallback mCallback;

    public final boolean isUseSystemBrowser;

    /**
     * Not synchronized. The first call runs the constructor, which dereferences
     * KGTools.getActivity(), so an activity must already be available.
     */
    public static KGCommunity Instance() {
        if (INSTANCE == null) {
            INSTANCE = new KGCommunity();
        }
        return INSTANCE;
    }

    public static JSONObject buildCallbackJson(int code, String type, String message, JSONObject data) {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "code", code);
        JsonUtil.put(json, "type", type);
        JsonUtil.put(json, "message", message);
        JsonUtil.put(json, "data", data);

        return json;
    }

    private KGCommunity() {
        Resources res = KGTools.getActivity().getResources();
        // getIdentifier returns 0 when the resource is absent, so the flag stays false unless the
        // app defines it as true.
        int id = res.getIdentifier(USE_SYSTEM_BROWSER, "bool", KGTools.pkgName);
        isUseSystemBrowser = id > 0 && res.getBoolean(id);
    }

    public void initWithConfig(String json, OnKGCommunityCallback callback) {
        mCallback = callback;
        // Each call replaces the config and callback, so user info set by earlier messages is
        // discarded.
        mConfig = new KGConfigImpl();
        mConfig.parseConfig(JsonUtil.buildJSONObject(json));
        // An empty baseUrlV2 selects the V1 API, and entrance data is never requested on that
        // path.
        if (TextUtils.isEmpty(mConfig.baseUrlV2)) {
            KGApi.initApi();
        } else {
            KGApi.initApiV2();
            if (mConfig.isRequestEntranceData) {
                startRequestEntranceData();
            }
        }
    }

    public void sendMessageToSdk(String json) {
        JSONObject jsonObj = JsonUtil.buildJSONObject(json);
        // 社区打开接口
        if ("openCommunity".equals(jsonObj.optString("method"))) {
            // Without parameters, the article fields stay null and the stored user info and
            // tracking key are left unchanged.
            JSONObject info = jsonObj.optJSONObject("parameters");
            String articleId = null;
            String articleType = null;
            String extend = null;
            if (info != null) {
                // 获取biTrackKey
                mConfig.biTrackKey = info.optString("biTrackKey");
                // 获取userInfo
                updateUserInfo(info);
                articleId = info.optString("articleId");
                articleType = info.optString("articleType");
                extend = info.optString("extend");
            }
            // 用系统浏览器打开
            if (isUseSystemBrowser) {
                String url = mConfig.getH5Url(articleId, articleType, extend);
                // The bridge is tried first; the system browser is used only when the reflective
                // call throws.
                if (!sendWebGameMsg(url)) {
                    openSystemBrowser(url);
                }
                return;
            }

            // Only one H5 view is shown at a time; a request made while one is open is ignored.
            if (KGWindowManager.getNativeWindow(KGH5View.class) == null) {
                // Orientation 0 uses KGH5ViewImpl and any other value uses the portrait view.
                if (mConfig.orientation == 0) {
                    KGTools.showKGView(new KGH5ViewImpl(KGTools.getActivity(), mConfig.getH5Url(articleId, articleType, extend)));
                } else {
                    String url = mConfig.getH5Url(articleId, articleType, extend);
                    KGTools.showKGView(new KGH5ViewPortraitImpl(KGTools.getActivity(), url));
                }
            }
        }
    }

    /**
     * 用系统浏览器打开网页
     */
    private void openSystemBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            // If no activity can handle the intent, the error is logged rather than thrown.
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            KGTools.getActivity().startActivity(intent);
        } catch (Throwable t) {
            Log.e(_TAG, "[KGCommunity.openSystemBrowser] open browser fail", t);
        }
    }

    /**
     * 通过 WebGameUnityBridge 请求在浏览器中打开链接
     */
    private boolean sendWebGameMsg(String url) {
        JSONObject msg = new JSONObject();
        JsonUtil.put(msg, "cmd", "open_in_browser");
        JsonUtil.put(msg, "url", url);
        String msgStr = msg.toString();
        try {
            Class<?> clazz = Class.forName("com.lorlabex.sdk.webgame.WebGameUnityBridge");
            Method m = clazz.getMethod("fromUnityMsg", String.class);
            // The receiver is ignored for a static method. Any call that returns without throwing
            // counts as delivered.
            m.invoke(clazz, msgStr);
            return true;
        } catch (IllegalArgumentException e) {
            KGLog.e("[KGCommunity.sendWebGameMsg IllegalArgumentException] v:[{1}]", msgStr, e);
        } catch (Exception e) {
            KGLog.e("[KGCommunity.sendWebGameMsg Exception] v:[{1}]", msgStr, e);
        }
        return false;
    }

    /**
     * 请求入口数据
     */
    private void startRequestEntranceData() {
        KGApi.getCommunityEntranceData(new KGApi.RequestCallback() {

            @Override
            public void onFail(int code, String message) {
                // A failure code of -1 becomes callback code 1 and any other failure code becomes
                // 2; for example, onFail(500, "x") reports code 2. Success always reports 0.
                JSONObject json = buildCallbackJson((code == -1 ? 1 : 2), "entranceData", message, null);
                if (mCallback != null) {
                    mCallback.onCallback(json);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                JSONObject json = buildCallbackJson(0, "entranceData", "ok", data);
                if (mCallback != null) {
                    mCallback.onCallback(json);
                }
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo(JSONObject userInfo) {
        // A null parameters object or null userInfo leaves everything unchanged.
        if (userInfo == null || mConfig.userInfo == null) {
            return;
        }

        // optString yields "" for missing keys, so these fields are cleared when a key is absent.
        // transLang is different: it is kept unless a non-empty value arrives.
        mConfig.userInfo.name = userInfo.optString("name");
        mConfig.userInfo.avatar = userInfo.optString("avatar");
        String transLang = userInfo.optString("transLang");
        if (!TextUtils.isEmpty(transLang)) {
            mConfig.userInfo.transLang = transLang;
        }
        mConfig.userInfo.portrait = userInfo.optString("portrait");
        mConfig.userInfo.serverTime = userInfo.optString("serverTime");
        mConfig.userInfo.cityLV = userInfo.optString("cityLV");
        mConfig.userInfo.lordLV = userInfo.optString("lordLV");
        mConfig.userInfo.vipLV = userInfo.optString("vipLV");
    }

    public KGConfig getConfig() {
        return mConfig;
    }

    public OnKGCommunityCallback getCallback() {
        return mCallback;
    }
}
