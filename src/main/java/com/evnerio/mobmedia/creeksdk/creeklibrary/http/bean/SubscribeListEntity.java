/*
 * Reuses VideoListBean.StreamerBean, so followed streamers parse with the same fields as those in
 * video lists.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The streamers the user follows.
 */
public class SubscribeListEntity {
    @SerializedName("streamers")
    public List<VideoListBean.StreamerBean> streamers;
}
