package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * type 1: featured videos; type 2: the videos of streamerID.
 */
public class RecommendVideoBody {
    @SerializedName("limit")
    public int limit;
    @SerializedName("offset")
    public int offset;
    @SerializedName("type")
    public int type;
    @SerializedName("streamerID")
    public int streamerID;
}
