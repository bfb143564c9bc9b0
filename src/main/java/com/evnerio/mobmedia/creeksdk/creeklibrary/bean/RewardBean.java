/*
 * Holds one reward: an id, a name, an icon string, a valid time, a delay and a channel id. It can
 * be filled by the six-argument constructor or through the setters after the empty one.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

public class RewardBean {

    public RewardBean() {
    }

    /**
     * The constructor takes delay before validTime, the reverse of the field order below; both are
     * long, so swapping the two arguments still compiles and stores each value in the other field.
     */
    public RewardBean(String rewardID, String rewardName, String rewardIcon, long delay, long validTime, long channelId) {
        this.rewardID = rewardID;
        this.rewardName = rewardName;
        this.rewardIcon = rewardIcon;
        this.delay = delay;
        this.validTime = validTime;
        this.channelId = channelId;
    }

    private String rewardID;
    private String rewardName;
    private String rewardIcon;
    private long validTime;
    private long delay;
    private long channelId;

    public long getChannelId() {
        return channelId;
    }

    public long getDelay() {
        return delay;
    }

    public String getRewardID() {
        return rewardID;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public String getRewardName() {
        return rewardName;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setRewardID(String rewardID) {
        this.rewardID = rewardID;
    }

    public void setRewardIcon(String rewardIcon) {
        this.rewardIcon = rewardIcon;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

}
