/*
 * Gson-mapped startup settings supplied for initialization, covering credentials, environment,
 * locale, region, channel and a display notch value. Each field maps to a JSON key of the same
 * spelling, and any key missing from the JSON leaves its field null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

public class InitBean {

    @SerializedName("appKey")
    private String appKey;
    @SerializedName("gameEnv")
    private String gameEnv;
    @SerializedName("gameToken")
    private String gameToken;
    @SerializedName("language")
    private String language;
    @SerializedName("abFactor")
    private String abFactor;
    @SerializedName("regionID")
    private String regionID;//大区id
    @SerializedName("pkgChannel")
    private String pkgChannel;
    /**
     * notch is a boxed Double, so an absent key leaves it null, and unboxing it to double would
     * then throw a NullPointerException. An integer JSON value such as 44 reads as 44.0.
     */
    @SerializedName("notch")
    private Double notch;

    public String getAbFactor() {
        return abFactor;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGameEnv() {
        return gameEnv;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getLanguage() {
        return language;
    }

    public Double getNotch() {
        return notch;
    }

    public String getPkgChannel() {
        return pkgChannel;
    }

    public String getRegionID() {
        return regionID;
    }

    public void setAbFactor(String abFactor) {
        this.abFactor = abFactor;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setGameEnv(String gameEnv) {
        this.gameEnv = gameEnv;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNotch(Double notch) {
        this.notch = notch;
    }

    public void setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }
}
