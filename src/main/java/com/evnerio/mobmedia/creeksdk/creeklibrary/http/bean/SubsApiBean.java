/*
 * Streamer ids as a primitive int array; null when the JSON has no streamers key.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class SubsApiBean {
    @SerializedName("streamers")
    private int[] streamers;

    public int[] getStreamers() {
        return streamers;
    }

    public void setStreamers(int[] streamers) {
        this.streamers = streamers;
    }
}
