/*
 * Describes a chat ban parsed by Gson: its type, channel, duration, the banned user's nickname and
 * id, a permanent flag and a reason code. Every value is boxed and stays null when its key is
 * missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMMChatBanBean {

  //禁言类型
    @SerializedName("btype")
    private Long btype;

    //频道id
    @SerializedName("channelID")
    private Long channelID;

    //禁言时长
    @SerializedName("duration")
    private Long duration;

    //被禁言用户名称
    @SerializedName("nickname")
    private String nickname;

    //是否永久禁言
    @SerializedName("permanent")
    private Boolean permanent;

    //禁言原因
    @SerializedName("reasonCode")
    private String reasonCode;

    //用户uid
    @SerializedName("suid")
    private Long suid;

    public Long getBtype() {
        return btype;
    }

    public Long getChannelID() {
        return channelID;
    }

    /**
     * Returns the boxed duration, which is null when absent. Nothing here combines it with the
     * permanent flag.
     */
    public Long getDuration() {
        return duration;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public Long getSuid() {
        return suid;
    }

    /**
     * getUid and setUid read and write the same suid field as getSuid and setSuid, so the two
     * names are aliases for one value.
     */
    public Long getUid() {
        return suid;
    }

    public void setBtype(Long btype) {
        this.btype = btype;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setSuid(Long suid) {
        this.suid = suid;
    }

    /**
     * Writes suid, so a later setSuid overwrites this value, and the reverse holds too.
     */
    public void setUid(Long uid) {
        this.suid = uid;
    }
}
