/*
 * Holds the attributes of a chat message, parsed by Gson: an action, a channel id, a minimum
 * version, a URL to open, a UserInfoBean and a display style. StyleBean sits under the key "style"
 * and holds a BubbleStyleBean under "bubble", so the JSON nests from chat attributes to style to
 * bubble. Fields without @SerializedName are matched by their Java names, so renaming one of them
 * changes the JSON key it reads.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.UserInfoBean;

public class RTMChatAttrBean {
    private String action;
    /**
     * A primitive long, so a missing key leaves it at 0 rather than null, and an absent id looks
     * the same as a zero id.
     */
    private long channelId;

    /**
     * Read as a plain string here, unlike the MinVersion object in RTMGameAttrBean. A JSON object
     * under this key would make Gson fail to parse.
     */
    @SerializedName("minVersion")
    private String minVersion;
    private String openUrl;
    @SerializedName("userInfo")
    private UserInfoBean userInfo;
    @SerializedName("style")
    private StyleBean style;

    public String getAction() {
        return action;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public StyleBean getStyle() {
        return style;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setStyle(StyleBean style) {
        this.style = style;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Static nested class filled from the "style" object. Every value, size included, is kept as a
     * string, so no numeric or colour conversion happens here.
     */
    public static class StyleBean {
        @SerializedName("barragePosition")
        private String barragePosition;
        /**
         * Has no annotation, so Gson reads it from the JSON key "bubble" by the field name.
         */
        private BubbleStyleBean bubble;
        @SerializedName("color")
        private String color;
        @SerializedName("font")
        private String font;
        @SerializedName("size")
        private String size;

        public String getBarragePosition() {
            return barragePosition;
        }

        public BubbleStyleBean getBubble() {
            return bubble;
        }

        public String getColor() {
            return color;
        }

        public String getFont() {
            return font;
        }

        public String getSize() {
            return size;
        }

        public void setBarragePosition(String barragePosition) {
            this.barragePosition = barragePosition;
        }

        public void setBubble(BubbleStyleBean bubble) {
            this.bubble = bubble;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

    /**
     * Filled from the "bubble" object inside "style". The no-argument constructor is the one Gson
     * can use; the four-argument one builds an instance directly in code.
     */
    public static class BubbleStyleBean {
        private String color;
        private String image;
        private String textColor;
        private String type;

        public BubbleStyleBean() {
        }

        /**
         * The arguments come in the order type, color, image, textColor, which differs from the
         * order the fields are declared. All four are strings, so swapping two arguments still
         * compiles.
         */
        public BubbleStyleBean(String type, String color, String image, String textColor) {
            this.type = type;
            this.color = color;
            this.image = image;
            this.textColor = textColor;
        }

        public String getColor() {
            return color;
        }

        public String getImage() {
            return image;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getType() {
            return type;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
