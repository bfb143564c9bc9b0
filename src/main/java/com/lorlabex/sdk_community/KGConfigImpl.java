package com.lorlabex.sdk_community;

import android.text.TextUtils;

import com.lorlabex.tools.http.KGHttp;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The config of this SDK: besides what KGConfig reads, "orientation" (0 the landscape page, any
 * other value the portrait page), and the page paths "path" (on baseUrl) and "pathV2" (on
 * baseUrlV2). The page is opened on the server that also takes its uploads (see getUploadApi),
 * with the player and the article in its query.
 */
public class KGConfigImpl extends KGConfig {

    @Override
    public void parseConfig(JSONObject json) {
        super.parseConfig(json);
        orientation = json.optInt("orientation");
        path = json.optString("path");
        pathV2 = json.optString("pathV2");
    }

    @Override
    public String getH5Url(String articleId, String articleType) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("os", os);
        query.put("sdkVersion", sdkVersion());
        query.put("gameId", userInfo.gameId);
        query.put("serverId", userInfo.serverId);
        query.put("gameUid", userInfo.gameUid);
        query.put("fpid", userInfo.fpid);
        query.put("lang", userInfo.lang);
        query.put("transLang", userInfo.transLang);
        query.put("gameToken", userInfo.gameToken);
        query.put("pkgChannel", userInfo.pkgChannel);
        query.put("name", userInfo.name);
        query.put("avatar", userInfo.avatar);
        query.put("portrait", userInfo.portrait);
        query.put("serverTime", userInfo.serverTime);
        query.put("cityLV", userInfo.cityLV);
        query.put("lordLV", userInfo.lordLV);
        query.put("vipLV", userInfo.vipLV);
        query.put("biTrackKey", biTrackKey);
        query.put("cutoutWidth", String.valueOf(cutoutWidth));
        query.put("articleId", articleId);
        query.put("articleType", articleType);

        StringBuilder url = new StringBuilder(orientation == 0 ? baseUrl + path : baseUrlV2 + pathV2).append('?');
        for (Map.Entry<String, String> e : query.entrySet()) {
            // Empty values are left out.
            if (!TextUtils.isEmpty(e.getValue())) {
                url.append(e.getKey()).append('=').append(KGHttp.encode(e.getValue())).append('&');
            }
        }
        return url.substring(0, url.length() - 1);
    }

    @Override
    public String sdkVersion() {
        return "local-build";
    }
}
