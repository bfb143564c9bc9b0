/*
 * Holds a streamer id and name as Strings; unlike ChannelInfoBean, the id is a String and neither
 * getter replaces null with an empty string.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

public class OpenVideoDetails {
    private String streamerId;
    private String streamerName;

    public String getStreamerId() {
        return streamerId;
    }

    public void setStreamerId(String streamerId) {
        this.streamerId = streamerId;
    }

    public String getStreamerName() {
        return streamerName;
    }

    public void setStreamerName(String streamerName) {
        this.streamerName = streamerName;
    }
}
