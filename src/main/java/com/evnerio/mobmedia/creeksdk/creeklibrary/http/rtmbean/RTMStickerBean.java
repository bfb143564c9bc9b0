/*
 * Gson-mapped holder for the JSON keys "s1", "s2" and "userInfo", kept and returned as they
 * arrive.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;

public class RTMStickerBean {
    /**
     * Parsing follows the annotation values, not the field names, so renaming a Java field is
     * harmless but changing an annotation string changes which key is read.
     */
    @SerializedName("s1")
    private String s1;
    @SerializedName("s2")
    private String s2;
    @SerializedName("userInfo")
    private UserInfoBean userInfo;

    public String getS1() {
        return s1;
    }

    public String getS2() {
        return s2;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
