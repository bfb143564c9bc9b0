/*
 * Gson-mapped live status: an isLive flag, a red flag, and the streamer's name, avatar string and
 * numeric ID. The ID is stored as an Integer but returned as a String by getStreamerID, while
 * setStreamerID still takes an Integer.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class IsLiveBean {

    @SerializedName("isLive")
    private Boolean isLive;
    @SerializedName("streamerName")
    private String streamerName;
    @SerializedName("streamerAvatar")
    private String streamerAvatar;
    @SerializedName("red")
    private Boolean red;
    @SerializedName("streamerID")
    private Integer streamerID;

    /**
     * Boxed Boolean from "isLive"; when the key is absent it is null, and unboxing it into a
     * boolean throws NullPointerException.
     */
    public Boolean getLive() {
        return isLive;
    }

    public Boolean getRed() {
        return red;
    }

    public String getStreamerAvatar() {
        return streamerAvatar;
    }

    /**
     * String.valueOf on a null Integer returns the four-letter text "null", not a null reference.
     * A missing "streamerID" therefore yields a null reference here.
     */
    public String getStreamerID() {
        // For example, a stored 1024 is returned as the string "1024".
        return streamerID == null ? null : String.valueOf(streamerID);
    }

    public String getStreamerName() {
        return streamerName;
    }

    public void setLive(Boolean live) {
        isLive = live;
    }

    public void setRed(Boolean red) {
        this.red = red;
    }

    public void setStreamerAvatar(String streamerAvatar) {
        this.streamerAvatar = streamerAvatar;
    }

    public void setStreamerID(Integer streamerID) {
        this.streamerID = streamerID;
    }

    public void setStreamerName(String streamerName) {
        this.streamerName = streamerName;
    }
}
