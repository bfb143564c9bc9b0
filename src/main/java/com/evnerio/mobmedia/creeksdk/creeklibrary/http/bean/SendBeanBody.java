/*
 * Holds a channel id, gift id, count, streamer id, a t value and a stage number for Gson to write
 * to or read from JSON; under Gson's default settings, null fields are left out of the output.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class SendBeanBody {
    @SerializedName("channelID")
    private Long channelID;
    @SerializedName("giftID")
    private String giftID;
    @SerializedName("num")
    private Long num;
    private int stage;
    @SerializedName("streamerID")
    private String streamerID;
    @SerializedName("t")
    private Long t;

    public Long getChannelID() {
        return channelID;
    }

    public String getGiftID() {
        return giftID;
    }

    public Long getNum() {
        return num;
    }

    public int getStage() {
        return stage;
    }

    public String getStreamerID() {
        return streamerID;
    }

    public Long getT() {
        return t;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public void setGiftID(String giftID) {
        this.giftID = giftID;
    }

    public void setNum(Long num) {
        this.num = num;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStreamerID(String streamerID) {
        this.streamerID = streamerID;
    }

    public void setT(Long t) {
        this.t = t;
    }

}
