/*
 * Gson-mapped holder for the JSON keys "avatarUrl", "isLive", "latestStreamId" and "regionId",
 * with plain getters and setters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.listener.bean;

import com.google.gson.annotations.SerializedName;

public class IsLiveListenerBean {
    @SerializedName("avatarUrl")
    private String avatarUrl;
    /**
     * An Integer rather than a Boolean, so callers compare numbers; it is null when the key is
     * absent, and unboxing it then throws NullPointerException.
     */
    @SerializedName("isLive")
    private Integer isLive;
    @SerializedName("latestStreamId")
    private String latestStreamId;
    @SerializedName("regionId")
    private String regionId;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Integer getIsLive() {
        return isLive;
    }

    public String getLatestStreamId() {
        return latestStreamId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setIsLive(Integer isLive) {
        this.isLive = isLive;
    }

    public void setLatestStreamId(String latestStreamId) {
        this.latestStreamId = latestStreamId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}
