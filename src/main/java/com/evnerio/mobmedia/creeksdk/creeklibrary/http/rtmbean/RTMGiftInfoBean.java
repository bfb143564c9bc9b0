/*
 * Carries a gift event parsed by Gson: a GiftBean under "gift" and a UserInfoBean under
 * "userInfo". GiftBean mixes boxed and primitive numbers: combo, gold, silver and topDuration come
 * back null when their keys are missing, while curNum and stage come back 0. The boxed ones must
 * be null-checked before unboxing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.GiftExtBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;

public class RTMGiftInfoBean {
    @SerializedName("gift")
    private GiftBean gift;

    @SerializedName("userInfo")
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public static class GiftBean {
        /**
         * Has no annotation, so Gson reads it from the key "animeicon", which is separate from
         * "icon".
         */
        private String animeicon;
        /**
         * A boxed Long, so auto-unboxing a null combo into a long throws NullPointerException.
         */
        @SerializedName("combo")
        private Long combo;
        @SerializedName("curNum")
        private int curNum;
        /**
         * The Java field giftExtBean is filled from the JSON key "giftExt", so the accessor names
         * do not match the key.
         */
        @SerializedName("giftExt")
        private GiftExtBean giftExtBean;
        /**
         * gold and silver are both boxed Longs read by field name. Each is independent of the
         * other and null when absent.
         */
        private Long gold;
        private String icon;
        @SerializedName("id")
        private String id;
        /**
         * A primitive boolean read from the key "animation" and exposed through isAnimation(). It
         * is false when missing.
         */
        private boolean animation;
        /**
         * Kept as a string exactly as received; nothing here computes or checks it.
         */
        private String md5;
        private String name;
        /**
         * A primitive boolean, so an absent "record" key reads as false.
         */
        private boolean record;
        private Long silver;
        /**
         * A primitive int, so an absent "stage" key reads as 0.
         */
        private int stage;

        /**
         * A boxed Integer, so it is null rather than 0 when the server omits it.
         */
        @SerializedName("topDuration")
        private Integer topDuration;

        public String getAnimeicon() {
            return animeicon;
        }

        public Long getCombo() {
            return combo;
        }

        public int getCurNum() {
            return curNum;
        }

        public GiftExtBean getGiftExtBean() {
            return giftExtBean;
        }

        public Long getGold() {
            return gold;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public boolean isRecord() {
            return record;
        }

        public Long getSilver() {
            return silver;
        }

        public int getStage() {
            return stage;
        }

        public Integer getTopDuration() {
            return topDuration;
        }

        public boolean isAnimation() {
            return animation;
        }

        public void setAnimation(boolean animation) {
            this.animation = animation;
        }

        public void setAnimeicon(String animeicon) {
            this.animeicon = animeicon;
        }

        public void setCombo(Long combo) {
            this.combo = combo;
        }

        public void setCurNum(int curNum) {
            this.curNum = curNum;
        }

        public void setGiftExtBean(GiftExtBean giftExtBean) {
            this.giftExtBean = giftExtBean;
        }

        public void setGold(Long gold) {
            this.gold = gold;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRecord(boolean record) {
            this.record = record;
        }

        public void setSilver(Long silver) {
            this.silver = silver;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public void setTopDuration(Integer topDuration) {
            this.topDuration = topDuration;
        }
    }
}
