/*
 * Pairs a channel id with a URL to open, and implements Serializable so standard Java
 * serialization can write both fields. A missing channelId reads as 0.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import java.io.Serializable;

public class RTMGame55Bean implements Serializable {

    private long channelId;
    private String openUrl;

    public long getChannelId() {
        return channelId;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }
}
