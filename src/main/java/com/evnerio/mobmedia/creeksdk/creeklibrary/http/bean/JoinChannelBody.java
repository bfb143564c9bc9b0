/*
 * Body with the channel id; a boxed Long lets it stay null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class JoinChannelBody {
    @SerializedName("channelID")
    public Long channelID;
}
