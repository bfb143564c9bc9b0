/*
 * Body that names one video by its videoID.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class VideoInfoBody {
    @SerializedName("videoID")
    public String videoID;
}
