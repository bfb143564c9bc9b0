package com.lorlabex.sdk_community;

import com.lorlabex.tools.JsonUtil;

import org.json.JSONObject;

/**
 * BI events of the community page. They reach the game through the community callback as type
 * "bi", with the biTrackKey of the last openCommunity; with no callback they are dropped.
 */
final class BiUtil {
    private BiUtil() {
    }

    /**
     * For example "webview_start" and "webview_end".
     */
    static void loadWebView(String event) {
        send(buildEvent(event));
    }

    /**
     * The page failed to load: event "webview_failed" with the url, the error code and reason.
     */
    static void loadWebView(String url, int code, String reason) {
        JSONObject data = buildEvent("webview_failed");
        JsonUtil.put(data, "url", url);
        JsonUtil.put(data, "errorCode", code);
        JsonUtil.put(data, "reason", reason);
        send(data);
    }

    private static JSONObject buildEvent(String event) {
        JSONObject data = JsonUtil.put("event", event);
        KGConfig config = KGCommunity.Instance().getConfig();
        JsonUtil.put(data, "biTrackKey", config == null ? null : config.biTrackKey);
        return data;
    }

    private static void send(JSONObject data) {
        OnKGCommunityCallback callback = KGCommunity.Instance().getCallback();
        if (callback != null) {
            callback.onCallback(KGCommunity.buildCallbackJson(0, "bi", "ok", data));
        }
    }
}
