/*
 * Gson-mapped holder for the JSON keys "channelID", "streamID" and "streamState", read and written
 * through plain getters and setters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMMStateShiftBean {
    /**
     * Boxed Long, so it is null when the key is absent, and unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("streamID")
    private String streamID;
    @SerializedName("streamState")
    private String streamState;

    public Long getChannelID() {
        return channelID;
    }

    public String getStreamID() {
        return streamID;
    }

    public String getStreamState() {
        return streamState;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public void setStreamID(String streamID) {
        this.streamID = streamID;
    }

    public void setStreamState(String streamState) {
        this.streamState = streamState;
    }
}
