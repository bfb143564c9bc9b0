/*
 * Gson-mapped triple of a game token, a region ID and a numeric user ID under the keys
 * "gameToken", "regionID" and "userID".
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class IsLiveBody {

    @SerializedName("gameToken")
    public String gameToken;
    @SerializedName("regionID")
    public String regionID;
    @SerializedName("userID")
    public Long userID;

    public String getGameToken() {
        return gameToken;
    }

    /**
     * The accessors spell the suffix "Id" while the fields and JSON keys use "ID": getRegionId and
     * setRegionId reach regionID, and getUserId and setUserId reach userID.
     */
    public String getRegionId() {
        return regionID;
    }

    public Long getUserId() {
        return userID;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public void setRegionId(String regionId) {
        this.regionID = regionId;
    }

    public void setUserId(Long userId) {
        this.userID = userId;
    }
}
