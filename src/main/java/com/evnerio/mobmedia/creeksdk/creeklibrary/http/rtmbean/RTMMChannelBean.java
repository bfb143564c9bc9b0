/*
 * Holds a channel summary parsed by Gson: id, name, live flag and viewer count.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMMChannelBean {
    //频道id
    @SerializedName("channelID")
    private Long channelID;
    //频道名称
    @SerializedName("channelName")
    private String channelName;
    //是否正在直播
    @SerializedName("isLive")
    private Boolean isLive;
    //观众人数
    @SerializedName("viewers")
    private String viewers;

    public Long getChannelID() {
        return channelID;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Named getLive rather than isLive, and returns the boxed Boolean. It is null when the key is
     * absent, and unboxing it into a boolean would then throw.
     */
    public Boolean getLive() {
        return isLive;
    }

    /**
     * The viewer count is kept as a string, so no numeric parsing happens here.
     */
    public String getViewers() {
        return viewers;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setLive(Boolean live) {
        isLive = live;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }
}
