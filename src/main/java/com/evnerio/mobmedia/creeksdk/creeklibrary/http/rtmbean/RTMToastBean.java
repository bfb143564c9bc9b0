package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

/**
 * RTM 99/72: a toast from the server, shown short for a ttl of 4 seconds or less.
 */
public class RTMToastBean {
    @SerializedName("ttl")
    private Number ttl;
    @SerializedName("content")
    private String content;

    public Number getTtl() {
        return ttl;
    }

    public String getContent() {
        return content;
    }

    public void setTtl(Number ttl) {
        this.ttl = ttl;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
