/*
 * Holds a source number and a streamer id; without @SerializedName, Gson's default naming uses the
 * field names src and streamerID as keys, and src stays 0 unless set.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

public class SubscribeBean {
    private int src;
    private Long streamerID;

    public int getSrc() {
        return src;
    }

    public Long getStreamerID() {
        return streamerID;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public void setStreamerID(Long streamerID) {
        this.streamerID = streamerID;
    }
}
