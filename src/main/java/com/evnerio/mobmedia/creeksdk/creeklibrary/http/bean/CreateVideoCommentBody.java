package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A new comment on a video, with the playback second it was written at.
 */
public class CreateVideoCommentBody {
    @SerializedName("videoID")
    private final String videoID;
    @SerializedName("second")
    private final int second;
    @SerializedName("content")
    private final String content;

    public CreateVideoCommentBody(String videoID, int second, String content) {
        this.videoID = videoID;
        this.second = second;
        this.content = content;
    }
}
