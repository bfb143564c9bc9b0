/*
 * Holds the community settings parsed from the host's JSON; subclasses provide the base H5 URL and
 * the SDK version. parseConfig fills the base URLs, flags, cutout width and user info, and the API
 * getters append fixed paths to those URLs. The shared instance is also changed later, when open
 * messages update the tracking key and user info.
 */
package com.lorlabex.sdk_community;

import android.text.TextUtils;

import com.lorlabex.tools.http.KGHttp;

import org.json.JSONObject;

public abstract class KGConfig {

    /**
     * 0 routes uploads to baseUrl and any other value routes them to baseUrlV2.
     */
    protected int orientation = 0;
    public String os = "android";
    public String baseUrl;
    public String baseUrlV2;
    public boolean isRequestEntranceData;
    public String path;
    public String pathV2;
    public String biTrackKey;
    public UserInfo userInfo = new UserInfo();
    /**
     * Measured from the device first; the JSON value is used only when this is 0.
     */
    public int cutoutWidth = Util.getMaxNotchWidth();

    protected static class UserInfo {
        public String gameId;
        public String serverId;
        public String gameUid;
        public String fpid;
        public String lang;
        public String transLang;
        public String gameToken;
        public String pkgChannel;
        public String name;
        public String avatar;
        public String portrait;
        public String serverTime;
        public String cityLV;
        public String lordLV;
        public String vipLV;
    }

    protected static class Article {
        public String articleId;
        public String articleType;
    }

    public abstract String getH5Url(String articleId, String articleType);

    /**
     * extend is joined with "&", so the subclass URL must already carry a query string. For
     * example, a URL ending in "?a=1" with extend "x" becomes "?a=1&extend=" followed by the
     * encoded "x". An empty URL or an empty extend returns the URL as it is.
     */
    public String getH5Url(String articleId, String articleType, String extend) {
        String url = getH5Url(articleId, articleType);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(extend)) {
            return url + "&extend=" + KGHttp.encode(extend);
        }
        return url;
    }

    public void parseConfig(JSONObject json) {
        // Missing keys become "" through optString before formatUrl is applied.
        baseUrl = Util.formatUrl(json.optString("baseUrl"));
        baseUrlV2 = Util.formatUrl(json.optString("baseUrlV2"));
        isRequestEntranceData = json.optBoolean("isRequestEntranceData");
        if (cutoutWidth == 0) {
            // optDouble returns NaN for a missing key, and casting NaN to int gives 0, so the
            // width stays 0.
            cutoutWidth = (int) json.optDouble("cutoutWidth");
        }

        JSONObject jsonUserInfo = json.optJSONObject("userInfo");
        // Without a userInfo object, the fields keep their previous values, which are null on a
        // fresh instance.
        if (jsonUserInfo != null) {
            userInfo.gameId = jsonUserInfo.optString("gameId");
            userInfo.serverId = jsonUserInfo.optString("serverId");
            userInfo.gameUid = jsonUserInfo.optString("gameUid");
            userInfo.fpid = jsonUserInfo.optString("fpid");
            userInfo.lang = jsonUserInfo.optString("lang");
            userInfo.transLang = jsonUserInfo.optString("transLang");
            userInfo.gameToken = jsonUserInfo.optString("gameToken");
            userInfo.pkgChannel = jsonUserInfo.optString("pkgChannel");
            userInfo.name = jsonUserInfo.optString("name");
            userInfo.avatar = jsonUserInfo.optString("avatar");
            userInfo.portrait = jsonUserInfo.optString("portrait");
            userInfo.serverTime = jsonUserInfo.optString("serverTime");
            userInfo.cityLV = jsonUserInfo.optString("cityLV");
            userInfo.lordLV = jsonUserInfo.optString("lordLV");
            userInfo.vipLV = jsonUserInfo.optString("vipLV");
        }
    }

    /**
     * Meaningful only after parseConfig has set the base URL.
     */
    public String getInitApi() {
        return baseUrl + "/api/init";
    }

    public String getInitApiV2() {
        return baseUrlV2 + "/api/init";
    }

    public String getUploadApi() {
        return (orientation == 0 ? baseUrl : baseUrlV2) + "/api/community/vertical/dynamic/batchUpload";
    }

    public abstract String sdkVersion();

}
