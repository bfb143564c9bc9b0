/*
 * Gson-mapped holder that pairs an "unlock" integer array with a "userInfo" object from a JSON
 * message.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;

import java.util.ArrayList;

public class RTMMEnterMsgBean {
    @SerializedName("unlock")
    private ArrayList<Integer> unlockList;
    @SerializedName("userInfo")
    private UserInfoBean userInfo;

    public ArrayList<Integer> getUnlockList() {
        return unlockList;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUnlockList(ArrayList<Integer> unlockList) {
        this.unlockList = unlockList;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
