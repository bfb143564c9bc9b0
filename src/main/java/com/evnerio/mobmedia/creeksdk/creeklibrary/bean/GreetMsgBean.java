/*
 * Describes a greeting shown for a user, parsed with Gson: a flag saying whether entry effects
 * apply, the user's info, a display name, and the effect attributes in the nested
 * GreetEffectsAttr. The outer class's fields are public and read directly, while GreetEffectsAttr
 * exposes getters and setters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;

public class GreetMsgBean {

    @SerializedName("enterEffects")
    public boolean enterEffects;

    @SerializedName("userInfo")
    public UserInfoBean userInfoBean;

    /**
     * With no SerializedName annotation, this field is matched to the JSON key "userName" under
     * Gson's default naming.
     */
    public String userName;

    @SerializedName("enterEffectsAttr")
    public GreetEffectsAttr greetEffectsAttr;

    public static class GreetEffectsAttr {

        /**
         * The Java names differ from the JSON keys: cardBgWebp fills bgFrameUrl and avatarPendant
         * fills vipImageUrl, so renaming a key means changing the annotation, not the field.
         */
        @SerializedName("cardBgWebp")
        private String bgFrameUrl;

        @SerializedName("avatarPendant")
        private String vipImageUrl;

        @SerializedName("roleAnimationWebp")
        private String roleAnimationWebp;

        /**
         * The three durations are longs and stay 0 when their keys are absent, since Gson leaves
         * unmatched fields at their defaults.
         */
        @SerializedName("animationDuration")
        private long animationDuration;

        @SerializedName("contentDelayDuration")
        private long contentDelayDuration;

        @SerializedName("duration")
        private long duration;

        @SerializedName("animationType")
        private int animationType;

        public String getBgFrameUrl() {
            return bgFrameUrl;
        }

        public void setBgFrameUrl(String bgFrameUrl) {
            this.bgFrameUrl = bgFrameUrl;
        }

        public String getVipImageUrl() {
            return vipImageUrl;
        }

        public void setVipImageUrl(String vipImageUrl) {
            this.vipImageUrl = vipImageUrl;
        }

        public String getRoleAnimationWebp() {
            return roleAnimationWebp;
        }

        public void setRoleAnimationWebp(String roleAnimationWebp) {
            this.roleAnimationWebp = roleAnimationWebp;
        }

        public long getAnimationDuration() {
            return animationDuration;
        }

        public void setAnimationDuration(long animationDuration) {
            this.animationDuration = animationDuration;
        }

        public long getContentDelayDuration() {
            return contentDelayDuration;
        }

        public void setContentDelayDuration(long contentDelayDuration) {
            this.contentDelayDuration = contentDelayDuration;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getAnimationType() {
            return animationType;
        }

        public void setAnimationType(int animationType) {
            this.animationType = animationType;
        }
    }
}
