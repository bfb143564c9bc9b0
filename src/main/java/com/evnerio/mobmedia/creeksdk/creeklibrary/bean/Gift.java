/*
 * Carries one gift event: who sent it, the gift's name and images, a mana amount, a group number
 * and a sort number. It implements Serializable so instances can go through Java object
 * serialization; every field is a String or a primitive.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import java.io.Serializable;

public class Gift implements Serializable {

    public String userName;
    public String userAvatar;
    public String giftName;
    public String giftImage;
    /**
     * manaNum is the only private field; the others are public, so callers may read them directly
     * or through the getters with the same result.
     */
    private long manaNum;
    public int group;
    public String giftAnimeImage;
    public long sortNum;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public long getManaNum() {
        return manaNum;
    }

    public void setManaNum(long manaNum) {
        this.manaNum = manaNum;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getGiftAnimeImage() {
        return giftAnimeImage;
    }

    public void setGiftAnimeImage(String giftAnimeImage) {
        this.giftAnimeImage = giftAnimeImage;
    }

    public long getSortNum() {
        return sortNum;
    }

    public void setSortNum(long sortNum) {
        this.sortNum = sortNum;
    }

}
