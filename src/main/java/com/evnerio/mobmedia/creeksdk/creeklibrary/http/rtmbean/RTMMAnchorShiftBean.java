/*
 * Describes a stream switch parsed by Gson: a channel id, the stream's id, state and URL, and the
 * streamer's avatar, id and name. Every field is annotated with its JSON key, so the Java fields
 * can be renamed without changing what is read. The ids are boxed Longs that stay null when
 * missing, and streamState is a raw string with no set of allowed values here.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMMAnchorShiftBean {
    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("streamID")
    private String streamID;
    /**
     * Kept as a string, so any value the server sends is accepted unchanged.
     */
    @SerializedName("streamState")
    private String streamState;
    @SerializedName("streamUrl")
    private String streamUrl;
    @SerializedName("streamerAvatar")
    private String streamerAvatar;
    /**
     * streamerID is a Long while streamID is a String, so the two ids are of different types and
     * cannot be compared directly.
     */
    @SerializedName("streamerID")
    private Long streamerID;
    @SerializedName("streamerName")
    private String streamerName;
    public Long getChannelID() {
        return channelID;
    }

    public String getStreamID() {
        return streamID;
    }

    public String getStreamState() {
        return streamState;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getStreamerAvatar() {
        return streamerAvatar;
    }

    public Long getStreamerID() {
        return streamerID;
    }

    public String getStreamerName() {
        return streamerName;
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

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setStreamerAvatar(String streamerAvatar) {
        this.streamerAvatar = streamerAvatar;
    }

    public void setStreamerID(Long streamerID) {
        this.streamerID = streamerID;
    }

    public void setStreamerName(String streamerName) {
        this.streamerName = streamerName;
    }
}
