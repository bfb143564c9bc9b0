/*
 * Gson fills every field from the keys in @SerializedName and offers only getters and setters. The
 * string and object fields stay null when a key is missing, while rtmPid stays 0. The RTM
 * endpoint, pid and token are kept together here because one answer delivers all three.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The login answer: the SDK's access token, the user, the Agora app id and where and how to log
 * in to RTM.
 */
public class AuthBean {
    @SerializedName("token")
    private String token;
    @SerializedName("agoraAppID")
    private String agoraAppID;
    /**
     * Nested object that Gson parses into a UserInfoBean; it is null when the answer has no
     * userInfo.
     */
    @SerializedName("userInfo")
    private UserInfoBean userInfo;
    @SerializedName("rtmEndpoint")
    private String rtmEndpoint;
    /**
     * The primitive long cannot be null, so a missing key reads as 0 and cannot be told apart from
     * a real 0.
     */
    @SerializedName("rtmPid")
    private long rtmPid;
    @SerializedName("rtmToken")
    private String rtmToken;

    public String getAgoraAppID() {
        return agoraAppID;
    }

    public String getRtmEndpoint() {
        return rtmEndpoint;
    }

    public long getRtmPid() {
        return rtmPid;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public String getToken() {
        return token;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setAgoraAppID(String agoraAppID) {
        this.agoraAppID = agoraAppID;
    }

    public void setRtmEndpoint(String rtmEndpoint) {
        this.rtmEndpoint = rtmEndpoint;
    }

    public void setRtmPid(long rtmPid) {
        this.rtmPid = rtmPid;
    }

    public void setRtmToken(String rtmToken) {
        this.rtmToken = rtmToken;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
