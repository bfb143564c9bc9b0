/*
 * Singleton front for sharing and social auth. Per-platform helpers of type BaseSocial are built
 * by reflection from a class-name pattern and cached under the lower-cased platform name.
 * initWithConfig sets them up from a config object keyed by platform, and auth and share then use
 * them. Share results are wrapped by buildShareResultJson and passed to mCallback. Each
 * initWithConfig call and each accepted share call replaces mCallback. Both share overloads drop a
 * call made within one second of the last accepted one, or while a share view is open.
 */
package com.lorlabex.sharesdk;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KGShareSDK {
    public final static String _TAG     = "[sdk-log-shareSdk]";
    public final static int    ERR_TWITTER_AUTH_FAILED      = 1001;                 //twitter授权失败
    public final static int    ERR_TWITTER_USER_CANCEL      = 1002;                 //twitter取消授权
    /**
     * The window group id is this class's name. KGShareView registers its window under it, and
     * sendMessageToSdk closes windows through it.
     */
    public final static String WINDOW_GROUP_ID      = KGShareSDK.class.getName();   //UI层，窗口的组id

    /**
     * Created on the first getInstance call.
     */
    private static KGShareSDK INSTANCE;

    private OnShareSDKCallback           mCallback;
    /**
     * Filled by getSocialInstance; keys are always lower-cased.
     */
    private ArrayMap<String, BaseSocial> baseSocials = new ArrayMap<>();
    /**
     * elapsedRealtime of the last accepted share call. It starts at 0, so the first call passes
     * the one-second check.
     */
    private long                         lastClickTime;

    private KGShareSDK() {
    }

    /**
     * 构建给U3D返回的数据
     *
     * @param platform 平台
     * @param state    分享回调状态码
     * @return 结果数据封装
     */
    public static JSONObject buildShareResultJson(String platform, int state) {
        // Inner data block. For example, ("twitter", 1) gives
        // {"code":0,"message":"ok","type":"action","data":{"sdkEvent":"share_result","platform":"twitter","result":1}},
        // and the outer code stays 0 whatever the state is.
        JSONObject data = new JSONObject();
        JsonUtil.put(data, "sdkEvent", "share_result");
        JsonUtil.put(data, "platform", platform);
        JsonUtil.put(data, "result", state);

        JSONObject json = new JSONObject();
        JsonUtil.put(json, "code", 0);
        JsonUtil.put(json, "message", "ok");
        JsonUtil.put(json, "type", "action");
        JsonUtil.put(json, "data", data);
        return json;
    }

    /**
     * 创建instance实例
     */
    private Object createInstance(String platform) {
        platform = platform.toLowerCase(Locale.ENGLISH);
        // "twitter" gives com.lorlabex.sharesdk.twitter.KGTwitterHelper, and "system" gives
        // ...system.KGSystemShareHelper. An unlisted platform puts "null" into the name.
        String className = "com.lorlabex.sharesdk." + platform + ".KG" + obtainModuleName(platform) + "Helper";

        KGLog.i(_TAG, "[KGShareSDK|createInstance]==> create instance: ", className);
        // KGTools.create builds the object from the class name; getSocialInstance casts the result
        // to BaseSocial.
        return KGTools.create(className);
    }

    public static KGShareSDK getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new KGShareSDK();
        }

        return INSTANCE;
    }

    /**
     * 获取模块的名称
     */
    private String obtainModuleName(String platform) {
        String moduleName = null;
        // Expects a name that is already lower-case. Returns the capitalised part of the helper
        // class name, or null for any other platform.
        switch (platform) {
            case "kakaostory":
                moduleName = "KakaoStory";
                break;
            case "facebook":
                moduleName = "Facebook";
                break;
            case "messenger":
                moduleName = "Messenger";
                break;
            case "system":
                moduleName = "SystemShare";
                break;
            case "twitter":
                moduleName = "Twitter";
                break;
            case "instagram":
                moduleName = "Instagram";
                break;
            case "whatsapp":
                moduleName = "Whatsapp";
                break;
            case "vk":
                moduleName = "VK";
                break;
            case "discord":
                moduleName = "Discord";
                break;
        }
        return moduleName;
    }

    /**
     * 授权
     *
     * @param params 授权信息
     */
    public void auth(Map<String, String> params) {

        // Auth is refused until at least one helper has been cached by initWithConfig or by a
        // share call.
        if (baseSocials.isEmpty()) {
            KGLog.w(_TAG, "[KGShareSDK|auth]==> not found BaseSocial impl");
            return;
        }

        KGLog.i(_TAG, "[KGShareSDK|auth]==> params: ", params.toString());

        // The platform comes from the social_type entry; if that entry is missing, no helper is
        // found and nothing happens.
        BaseSocial socialInstance = getSocialInstance(params.get("social_type"));

        if (socialInstance != null) {
            socialInstance.auth(params);
        }
    }

    /**
     * 获取分享回调接口
     *
     * @return 回调接口
     */
    public OnShareSDKCallback getCallback() {
        return mCallback;
    }

    public BaseSocial getSocialInstance(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return null;
        }

        platform = platform.toLowerCase(Locale.ENGLISH);
        BaseSocial baseSocial = baseSocials.get(platform);

        // On a cache miss the helper is created by reflection and stored under the lower-cased
        // name, so "Twitter" and "twitter" share one instance.
        if (baseSocial == null) {
            baseSocial = (BaseSocial) createInstance(platform);
            baseSocials.put(platform, baseSocial);
        }

        return baseSocial;
    }

    /**
     * 初始化ShareSDK
     *
     * @param config   配置
     * @param callback 结果回调
     */
    public void initWithConfig(JSONObject config, OnShareSDKCallback callback) {
        KGLog.i(_TAG, "[KGShareSDK|initWithConfig]==> config: ", config);

        this.mCallback = callback;

        // One entry whose value is not a JSON object throws out of the loop, so any platforms not
        // yet reached stay uninitialised; the error is logged.
        try {
            Iterator<String> it = config.keys();
            while (it.hasNext()) {
                String platform = it.next();
                JSONObject conf = config.getJSONObject(platform);

                BaseSocial socialHelper = getSocialInstance(platform);

                if (socialHelper != null) {
                    socialHelper.initWithConfig(conf);
                }
            }
        } catch (Exception e) {
            KGLog.w(_TAG, "[KGShareSDK|initWithConfig]==> init shareSDK failed", e);
        }
    }

    /**
     * 处理U3D发送过来的事件消息
     *
     * @param json_params json
     */
    public void sendMessageToSdk(String json_params) {
        KGLog.i(_TAG, "[KGShareSDK|sendMessageToSdk]==> ", json_params);

        JSONObject param = JsonUtil.buildJSONObject(json_params);
        // Only the closeShareWindow method is handled. It closes the share view using the same
        // group and id that KGShareView.show registers.
        if ("closeShareWindow".equals(param.optString("method"))) {
            KGWindowManager.closeWindow(WINDOW_GROUP_ID, KGShareView.class.getName());
        }
    }

    /**
     * 分享 old
     *
     * @param platform     平台
     * @param media_params 媒体资源
     * @param callback     结果回调
     */
    public void share(String platform, Map<String, Object> media_params, OnShareSDKCallback callback) {
        long curClickTime = SystemClock.elapsedRealtime();

        // Example: a call at 5000 ms, after one accepted at 4500 ms, returns silently without any
        // callback; so does any call made while a KGShareView window exists.
        if (curClickTime - lastClickTime < 1000L ||
                KGWindowManager.getNativeWindow(KGShareView.class) != null) {
            return;
        }

        // The callback and the timestamp change only after the call has passed both checks.
        this.mCallback = callback;
        lastClickTime = curClickTime;

        BaseSocial socialInstance = KGShareSDK.getInstance().getSocialInstance(platform);
        // A platform with no helper module is answered as not shared.
        if (socialInstance == null) {
            mCallback.onShareSDKCallback(buildShareResultJson(platform, 0));
            return;
        }

        // The helper reports its own platform name and state. The lambda reads mCallback when the
        // result arrives, not when share was called.
        socialInstance
                  .share(media_params, (result_platform, state) -> {
                      mCallback.onShareSDKCallback(buildShareResultJson(result_platform, state));
                  });
    }

    /**
     * 分享 new
     *
     * @param dynamicShareList 支持的分享平台列表
     * @param media_params     多媒体资源
     * @param callback         结果回调
     */
    public void share(JSONArray dynamicShareList, Map<String, Object> media_params, OnShareSDKCallback callback) {
        long curClickTime = SystemClock.elapsedRealtime();

        if (curClickTime - lastClickTime < 1000L ||
                KGWindowManager.getNativeWindow(KGShareView.class) != null) {
            return;
        }

        this.mCallback = callback;
        lastClickTime = curClickTime;

        // This overload shows the platform chooser instead of sending to one platform directly.
        KGShareView.show(dynamicShareList, media_params);
    }
}
