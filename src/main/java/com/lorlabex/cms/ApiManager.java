/*
 * Marks a popup as read on the server. It builds a GET URL from the shared KGCMS configuration's
 * base URL, user fields and SDK version, and sends it through KGRequest. The result is only
 * logged, under the same tag for success and error, so callers get nothing back.
 */
package com.lorlabex.cms;

import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGHttp;
import com.lorlabex.tools.http.KGRequest;
import com.lorlabex.tools.http.KGResponse;

public enum ApiManager {
    INSTANCE;

    /**
     * Only popupId goes through KGHttp.encode; the user fields are concatenated as stored, so a
     * null field becomes the text null.
     */
    private String getPopupIsReadUrl(String popupId) {
        KGCMSConfig config = KGCMS.getInstance().getConfig();
        KGCMSConfig.UserInfo userInfo = config.userInfo;
        return config.cmsBaseUrl + "/api/cms/setPopupIsRead?"
                + "gameid=" + userInfo.gameId
                + "&king=" + userInfo.serverId
                + "&lang=" + userInfo.lang
                + "&uid=" + userInfo.gameUid
                + "&fpid=" + userInfo.fpid
                + "&city_level=" + userInfo.cityLevel
                + "&platform=android"
                + "&pkg_channel=" + userInfo.pkgChannel
                + "&game_token=" + userInfo.gameToken
                + "&sdk=" + config.sdkVersion
                + "&popup_id=" + KGHttp.encode(popupId);
    }

    public void setPopupIsRead(String popupId) {
        new KGRequest()
                .url(getPopupIsReadUrl(popupId))
                .get()
                .callback(new Callback() {
                    @Override
                    public void onError(KGResponse response) {
                        KGLog.w("[sdk-log-cms]", "setPopupIsRead|onError ==> " + response.toString());
                    }

                    @Override
                    public void onResponse(KGResponse response) {
                        KGLog.w("[sdk-log-cms]", "setPopupIsRead|onResponse ==> " + response.toString());
                    }
                })
                .start();
    }
}
