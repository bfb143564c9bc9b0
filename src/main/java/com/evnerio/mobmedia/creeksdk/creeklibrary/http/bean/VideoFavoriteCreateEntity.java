package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a like or unlike.
 */
public class VideoFavoriteCreateEntity {
    @SerializedName("videoID")
    private String videoID;

    public String getVideoID() {
        return videoID;
    }
}
