package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a video's comments after lastID (empty for the first page).
 */
public class GetVideoCommentBody {
    @SerializedName("videoID")
    private final String videoID;
    @SerializedName("limit")
    private final int limit;
    @SerializedName("lastID")
    private final String lastID;
    @SerializedName("sort")
    private final int sort;

    public GetVideoCommentBody(String videoID, int limit, String lastID, int sort) {
        this.videoID = videoID;
        this.limit = limit;
        this.lastID = lastID;
        this.sort = sort;
    }
}
