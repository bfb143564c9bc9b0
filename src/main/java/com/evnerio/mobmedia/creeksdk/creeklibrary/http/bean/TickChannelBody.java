package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Keep-alive of the watched channel; mode is Video, Audio, Preview or Layer.
 */
public class TickChannelBody {
    @SerializedName("channelID")
    public Long channelID;
    @SerializedName("mode")
    public String mode;
}
