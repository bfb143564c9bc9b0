/*
 * Gson-mapped holder for a message with a reward ID, an icon string and two Long values, "delay"
 * and "validTime", exposed through plain getters and setters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMMTreasureBean {
    @SerializedName("delay")
    private Long delay;
    @SerializedName("rewardID")
    private String rewardID;
    @SerializedName("rewardIcon")
    private String rewardIcon;
    @SerializedName("validTime")
    private Long validTime;

    public Long getDelay() {
        return delay;
    }

    public String getRewardID() {
        return rewardID;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public Long getValidTime() {
        return validTime;
    }

    public void setDelay(Long delay) {
        this.delay = delay;
    }

    public void setRewardID(String rewardID) {
        this.rewardID = rewardID;
    }

    public void setRewardIcon(String rewardIcon) {
        this.rewardIcon = rewardIcon;
    }

    public void setValidTime(Long validTime) {
        this.validTime = validTime;
    }
}
