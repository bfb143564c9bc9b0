/*
 * Maps a user profile from JSON through Gson: avatar, gender, nickname, region id and name, uid,
 * vip, richName and worldRichName as strings, a numeric level and suid, and two tag lists kept as
 * raw JSON elements. Each getter returns its field unchanged and each setter overwrites it, so the
 * bean is a plain container.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoBean {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("gender")
    private String gender;
    /**
     * Primitive int, so an absent key reads as level 0 and cannot be told apart from a real 0.
     */
    @SerializedName("igsVipLevel")
    private int igsVipLevel;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("regionID")
    private String regionID;
    @SerializedName("regionName")
    private String regionName;
    @SerializedName("richName")
    private String richName;
    /**
     * Primitive long, unlike the string uid; an absent key gives 0.
     */
    @SerializedName("suid")
    private long suid;
    /**
     * Items stay untyped JsonElement values rather than being bound to a class, so callers must
     * check whether each one is an object, array or primitive before reading it.
     */
    @SerializedName("tagsForUser")
    private List<JsonElement> tagsForUser;
    /**
     * Bound to the JSON key tags, not tagsForWeb; renaming the field keeps the mapping, but
     * changing this string breaks it.
     */
    @SerializedName("tags")
    private List<JsonElement> tagsForWeb;
    @SerializedName("uid")
    private String uid;
    @SerializedName("vip")
    private String vip;
    @SerializedName("worldRichName")
    private String worldRichName;

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public int getIgsVipLevel() {
        return igsVipLevel;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRegionID() {
        return regionID;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRichName() {
        return richName;
    }

    public long getSuid() {
        return suid;
    }

    public List<JsonElement> getTagsForUser() {
        return tagsForUser;
    }

    public List<JsonElement> getTagsForWeb() {
        return tagsForWeb;
    }

    public String getUid() {
        return uid;
    }

    public String getVip() {
        return vip;
    }

    public String getWorldRichName() {
        return worldRichName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIgsVipLevel(int igsVipLevel) {
        this.igsVipLevel = igsVipLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRichName(String richName) {
        this.richName = richName;
    }

    public void setSuid(long suid) {
        this.suid = suid;
    }

    public void setTagsForUser(List<JsonElement> tagsForUser) {
        this.tagsForUser = tagsForUser;
    }

    public void setTagsForWeb(List<JsonElement> tagsForWeb) {
        this.tagsForWeb = tagsForWeb;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setWorldRichName(String worldRichName) {
        this.worldRichName = worldRichName;
    }
}
