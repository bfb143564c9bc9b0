/*
 * Gson-mapped envelope for a channel response: a numeric code, a message string and a nested
 * DataBean with the channel's stream and streamer details. Gson fills the private fields by
 * reflection from the keys named in @SerializedName, and callers read them through the getters.
 * Absent keys leave reference fields null and primitive booleans and ints at false and 0. getCode
 * is the one getter here that replaces a null, turning it into 0.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean.RTMLotteryBean;

import java.util.List;

public class ChannelBean {

    /**
     * Boxed Integer, so a response without "code" leaves it null until getCode is first called.
     */
    @SerializedName("code")
    private Integer code;
    /**
     * Null when "data" is absent or JSON null, so check getData() before reading any DataBean
     * field.
     */
    @SerializedName("data")
    private DataBean data;
    @SerializedName("message")
    private String message;

    /**
     * Replaces a null code with 0 and stores it, so later calls also return 0. For example, JSON
     * {"message":"x"} gives getCode() == 0 rather than a null that would throw
     * NullPointerException when unboxed to an int.
     */
    public Integer getCode() {
        if (code == null) {
            code = 0;
        }
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Channel details read from the "data" object: the agora-prefixed strings, channelID, the
     * stream fields, the streamer profile fields, viewer and flag values, an RTMLotteryBean and a
     * list of GameBoxConfig entries. Gson creates it only when "data" holds a JSON object.
     */
    public static class DataBean {

        @SerializedName("agoraAppID")
        private String agoraAppID;
        @SerializedName("agoraChannelName")
        private String agoraChannelName;
        @SerializedName("agoraStreamerID")
        private String agoraStreamerID;
        @SerializedName("agoraToken")
        private String agoraToken;
        @SerializedName("agoraUid")
        private String agoraUid;
        /**
         * Boxed Long, so an absent "channelID" stays null, and unboxing it into a long throws
         * NullPointerException.
         */
        @SerializedName("channelID")
        public Long channelID;
        @SerializedName("commentTips")
        private String commentTips;
        /**
         * Null, not an empty list, when "gameBoxConfig" is missing.
         */
        @SerializedName("gameBoxConfig")
        private List<GameBoxConfig> gameBoxConfig;
        /**
         * Primitive boolean: a missing or JSON-null "isLive" leaves false, so false cannot tell
         * "not live" apart from "not sent".
         */
        @SerializedName("isLive")
        private boolean isLive;
        @SerializedName("isWorldChannel")
        private boolean isWorldChannel;
        @SerializedName("lottery")
        private RTMLotteryBean lottery;
        @SerializedName("streamID")
        private String streamID;
        @SerializedName("streamState")
        private String streamState;
        @SerializedName("streamUrl")
        private String streamUrl;
        @SerializedName("streamerAvatar")
        private String streamerAvatar;
        private boolean streamerCameraOnline;
        @SerializedName("streamerCameraUid")
        private int streamerCameraUid;
        @SerializedName("streamerName")
        private String streamerName;
        @SerializedName("subscribed")
        private boolean subscribed;
        /**
         * The JSON key "viewers" lands in the field named view, which is read by getView and
         * written by setView. The value is kept as a String, not a number.
         */
        @SerializedName("viewers")
        private String view;

        public String getAgoraAppID() {
            return agoraAppID;
        }

        public String getAgoraChannelName() {
            return agoraChannelName;
        }

        public String getAgoraStreamerID() {
            return agoraStreamerID;
        }

        public String getAgoraToken() {
            return agoraToken;
        }

        public String getAgoraUid() {
            return agoraUid;
        }

        public Long getChannelID() {
            return channelID;
        }

        public String getCommentTips() {
            return commentTips;
        }

        public List<GameBoxConfig> getGameBoxConfig() {
            return gameBoxConfig;
        }

        public RTMLotteryBean getLottery() {
            return lottery;
        }

        public String getStreamID() {
            return streamID;
        }

        public String getStreamState() {
            return streamState;
        }

        public String getStreamUrl() {
            return streamUrl;
        }

        public String getStreamerAvatar() {
            return streamerAvatar;
        }

        public int getStreamerCameraUid() {
            return streamerCameraUid;
        }

        public String getStreamerName() {
            return streamerName;
        }

        public String getView() {
            return view;
        }

        /**
         * The accessors drop the "is" of the field name: isLive() and setLive(boolean) work on
         * isLive, and the JSON key stays "isLive" through the annotation.
         */
        public boolean isLive() {
            return isLive;
        }

        public boolean isStreamerCameraOnline() {
            return streamerCameraOnline;
        }

        public boolean isSubscribed() {
            return subscribed;
        }

        /**
         * Same pattern as isLive: isWorldChannel() and setWorldChannel(boolean) work on the field
         * isWorldChannel, mapped from the key "isWorldChannel".
         */
        public boolean isWorldChannel() {
            return isWorldChannel;
        }

        public void setAgoraAppID(String agoraAppID) {
            this.agoraAppID = agoraAppID;
        }

        public void setAgoraChannelName(String agoraChannelName) {
            this.agoraChannelName = agoraChannelName;
        }

        public void setAgoraStreamerID(String agoraStreamerID) {
            this.agoraStreamerID = agoraStreamerID;
        }

        public void setAgoraToken(String agoraToken) {
            this.agoraToken = agoraToken;
        }

        public void setAgoraUid(String agoraUid) {
            this.agoraUid = agoraUid;
        }

        public void setChannelID(Long channelID) {
            this.channelID = channelID;
        }

        public void setCommentTips(String commentTips) {
            this.commentTips = commentTips;
        }

        public void setGameBoxConfig(List<GameBoxConfig> gameBoxConfig) {
            this.gameBoxConfig = gameBoxConfig;
        }

        public void setLive(boolean live) {
            isLive = live;
        }

        public void setLottery(RTMLotteryBean lottery) {
            this.lottery = lottery;
        }

        public void setStreamID(String streamID) {
            this.streamID = streamID;
        }

        public void setStreamState(String streamState) {
            this.streamState = streamState;
        }

        public void setStreamUrl(String streamUrl) {
            this.streamUrl = streamUrl;
        }

        public void setStreamerAvatar(String streamerAvatar) {
            this.streamerAvatar = streamerAvatar;
        }

        public void setStreamerCameraOnline(boolean streamerCameraOnline) {
            this.streamerCameraOnline = streamerCameraOnline;
        }

        public void setStreamerCameraUid(int streamerCameraUid) {
            this.streamerCameraUid = streamerCameraUid;
        }

        public void setStreamerName(String streamerName) {
            this.streamerName = streamerName;
        }

        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }

        public void setView(String view) {
            this.view = view;
        }

        public void setWorldChannel(boolean worldChannel) {
            isWorldChannel = worldChannel;
        }
    }
}
