/*
 * Gson-mapped holder for a streamer ID, a streamer name and a "userInfo" object, exposed through
 * plain getters and setters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;

public class RTMSubscribeNotificationBean {
    private String streamerID;
    private String streamerName;
    @SerializedName("userInfo")
    private UserInfoBean userInfo;

    public String getStreamerID() {
        return streamerID;
    }

    public String getStreamerName() {
        return streamerName;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setStreamerID(String streamerID) {
        this.streamerID = streamerID;
    }

    public void setStreamerName(String streamerName) {
        this.streamerName = streamerName;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
