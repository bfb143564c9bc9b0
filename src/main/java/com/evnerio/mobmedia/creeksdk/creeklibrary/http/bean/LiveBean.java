/*
 * Gson-mapped live entry: latestStreamID, isLive and icon come from annotated keys, and the
 * streamer's ID, name and avatar come from unannotated fields.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class LiveBean {

    @SerializedName("latestStreamID")
    private String latestStreamID;
    /**
     * Primitive boolean: an absent "isLive" leaves false. It is read by isLive() and written by
     * setLive(boolean).
     */
    @SerializedName("isLive")
    private boolean isLive;
    @SerializedName("icon")
    private String icon;
    private String streamerID;
    private String streamerName;
    private String streamerAvatar;

    public String getIcon() {
        return icon;
    }

    public String getLatestStreamID() {
        return latestStreamID;
    }

    public String getStreamerAvatar() {
        return streamerAvatar;
    }

    public String getStreamerID() {
        return streamerID;
    }

    public String getStreamerName() {
        return streamerName;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLatestStreamID(String latestStreamID) {
        this.latestStreamID = latestStreamID;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setStreamerAvatar(String streamerAvatar) {
        this.streamerAvatar = streamerAvatar;
    }

    public void setStreamerID(String streamerID) {
        this.streamerID = streamerID;
    }

    public void setStreamerName(String streamerName) {
        this.streamerName = streamerName;
    }
}
