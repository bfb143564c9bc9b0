/*
 * Holds one channel's data as parsed through Gson: ids, streamer and channel text, image strings,
 * a live flag and a list of display tags. Some String getters return an empty string when the
 * field is null or empty, so callers can bind those straight to text; the others return the raw
 * value, which may be null. The nested ChannelTag keeps each tag's text and two color strings.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelInfoBean {

    private long channelID;
    private long streamerID;
    private String streamerName;
    private String streamerAvatar;
    private String channelName;
    private String channelBanner;
    /**
     * The viewer count is kept as a String, not a number, so getViewers returns it as received, or
     * an empty string when it is null or empty.
     */
    private String viewers;
    private String lts;
    private String watchLts;
    private String icon;
    private boolean streaming;
    /**
     * The JSON key is "tags"; without this annotation Gson's default naming would look for
     * "channelTagList" and leave the list null.
     */
    @SerializedName("tags")
    private List<ChannelTag> channelTagList;

    public long getChannelID() {
        return channelID;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public long getStreamerID() {
        return streamerID;
    }

    public void setStreamerID(long streamerID) {
        this.streamerID = streamerID;
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string, so both come back as an
     * empty string; a value of only spaces is returned unchanged.
     */
    public String getStreamerName() {
        return TextUtils.isEmpty(streamerName) ? "" : streamerName;
    }

    public void setStreamerName(String streamerName) {
        this.streamerName = streamerName;
    }

    public String getStreamerAvatar() {
        return streamerAvatar;
    }

    public void setStreamerAvatar(String streamerAvatar) {
        this.streamerAvatar = streamerAvatar;
    }

    public String getChannelName() {
        return TextUtils.isEmpty(channelName) ? "" : channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelBanner() {
        return channelBanner;
    }

    public void setChannelBanner(String channelBanner) {
        this.channelBanner = channelBanner;
    }

    public String getViewers() {
        return TextUtils.isEmpty(viewers) ? "" : viewers;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }

    public String getLts() {
        return TextUtils.isEmpty(lts) ? "" : lts;
    }

    public void setLts(String lts) {
        this.lts = lts;
    }

    public String getWatchLts() {
        return watchLts;
    }

    public void setWatchLts(String watchLts) {
        this.watchLts = watchLts;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    /**
     * Returns the stored list itself, which is null if the tags key was missing; changes made
     * through it change this bean.
     */
    public List<ChannelTag> getChannelTagList() {
        return channelTagList;
    }

    public void setChannelTagList(List<ChannelTag> channelTagList) {
        this.channelTagList = channelTagList;
    }

    public static class ChannelTag {

        private String bgColor;
        private String content;
        private String fontColor;

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        /**
         * Tag text is handled like the channel strings above, with null or empty giving an empty
         * string, while bgColor and fontColor may be null.
         */
        public String getContent() {
            return TextUtils.isEmpty(content) ? "" : content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }
    }
}
