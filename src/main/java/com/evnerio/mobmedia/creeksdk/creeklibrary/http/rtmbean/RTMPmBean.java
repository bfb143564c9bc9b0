/*
 * Holds the message text; Gson leaves it null when the payload has no content key.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * RTM 99/70: a private message.
 */
public class RTMPmBean {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
