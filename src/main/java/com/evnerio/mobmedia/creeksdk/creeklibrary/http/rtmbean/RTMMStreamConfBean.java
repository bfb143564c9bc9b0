/*
 * Gson-mapped holder for a configuration message with four on/off flags, a game ID and a region
 * ID, each stored and returned unchanged by its getter and setter.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMMStreamConfBean {
    /**
     * Every flag is a boxed Boolean, so a key missing from the JSON leaves it null; testing it
     * directly with if or ! unboxes it and throws NullPointerException, while
     * Boolean.TRUE.equals(flag) treats null as false.
     */
    @SerializedName("allFunctionOnoff")
    private Boolean allFunctionOnoff;
    @SerializedName("chatFunctionOnoff")
    private Boolean chatFunctionOnoff;
    /**
     * Boxed Long as well; null when "gameID" is absent.
     */
    @SerializedName("gameID")
    private Long gameID;
    @SerializedName("regionID")
    private String regionID;
    @SerializedName("scheduleOnoff")
    private Boolean scheduleOnoff;
    @SerializedName("tipsFunctionOnoff")
    private Boolean tipsFunctionOnoff;

    public Boolean getAllFunctionOnoff() {
        return allFunctionOnoff;
    }

    public Boolean getChatFunctionOnoff() {
        return chatFunctionOnoff;
    }

    public Long getGameID() {
        return gameID;
    }

    public String getRegionID() {
        return regionID;
    }

    public Boolean getScheduleOnoff() {
        return scheduleOnoff;
    }

    public Boolean getTipsFunctionOnoff() {
        return tipsFunctionOnoff;
    }

    public void setAllFunctionOnoff(Boolean allFunctionOnoff) {
        this.allFunctionOnoff = allFunctionOnoff;
    }

    public void setChatFunctionOnoff(Boolean chatFunctionOnoff) {
        this.chatFunctionOnoff = chatFunctionOnoff;
    }

    public void setGameID(Long gameID) {
        this.gameID = gameID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public void setScheduleOnoff(Boolean scheduleOnoff) {
        this.scheduleOnoff = scheduleOnoff;
    }

    public void setTipsFunctionOnoff(Boolean tipsFunctionOnoff) {
        this.tipsFunctionOnoff = tipsFunctionOnoff;
    }
}
