/*
 * RTM payload parsed by Gson. channelID is a boxed Long, so a message without it gives null, and
 * unboxing that null throws.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * RTM 99/41: a channel was shut.
 */
public class RTMMChannelShutBean {
    @SerializedName("channelID")
    private Long channelID;

    public Long getChannelID() {
        return channelID;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }
}
