/*
 * Holds a channel name and its Agora token, both filled by Gson from the JSON keys named in
 * @SerializedName.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A fresh Agora token for a channel.
 */
public class AgoraBean {
    /**
     * The Java field can be renamed freely, but changing the key string breaks parsing.
     */
    @SerializedName("agoraChannelName")
    private String agoraChannelName;
    @SerializedName("agoraToken")
    private String agoraToken;

    public String getAgoraChannelName() {
        return agoraChannelName;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraChannelName(String agoraChannelName) {
        this.agoraChannelName = agoraChannelName;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }
}
