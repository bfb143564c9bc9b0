/*
 * Holder for two UserInfoBean values, notifier and userInfo; without annotations, Gson's default
 * naming uses the field names as JSON keys.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;

public class RTMSystemMsgBean {
    private UserInfoBean notifier;
    private UserInfoBean userInfo;

    public UserInfoBean getNotifier() {
        return notifier;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setNotifier(UserInfoBean notifier) {
        this.notifier = notifier;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
