/*
 * Gson body that carries one Agora channel name.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class AgoraBeanBody {
    @SerializedName("agoraChannelName")
    public String agoraChannelName;
}
