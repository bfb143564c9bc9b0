/*
 * Holds the state of one live channel as a mutable bean: owner name and avatar, view text, play
 * URL, region, stream state, subscription and world-channel flags, the streamer camera's uid and
 * online flag, plus a second channel name, uid, token and streamer id. Every String field starts
 * as an empty string and channelID as 0, so a fresh instance returns no null until a setter stores
 * one. Almost every accessor is a plain get or set; getStreamStatus derives a flag from
 * streamState, and setCommentTips keeps the old value on empty input.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.channel;

import android.text.TextUtils;

public class ChannelInfo {


    /**
     * Set only through setLive and never derived from streamState, so isLive and getStreamStatus
     * can disagree.
     */
    private boolean isLive;
    private boolean subscribed;
    private boolean isWorldChannel;
    private boolean streamerCameraOnline;

    private int streamerCameraUid;

    private String channelName = "";
    private String ownerID = "";
    private String ownerName = "";
    private String ownerAvatar = "";
    private String view = "";
    private String liveUrl = "";
    private String regionName = "";
    private String streamState = "";
    private String agoraUid = "";
    private String agoraChannelName = "";
    private String agoraToken = "";
    private String agoraStreamerID = "";
    private String commentTips = "";

    /**
     * Boxed, so setChannelID(null) is accepted and getChannelID then returns null; unboxing that
     * into a long would throw NullPointerException.
     */
    private Long channelID = 0L;



    public ChannelInfo() {
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * There is no separate stream id: this returns ownerID, the same field setStreamID writes.
     */
    public String getStreamID() {
        return ownerID;
    }

    public void setStreamID(String streamID) {
        this.ownerID = streamID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public void setOwnerAvatar(String ownerAvatar) {
        this.ownerAvatar = ownerAvatar;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getStreamState() {
        return streamState;
    }

    public void setStreamState(String streamState) {
        this.streamState = streamState;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public Long getChannelID() {
        return this.channelID;
    }

    public void setChannelID(Long channelID) {this.channelID = channelID;}

    /**
     * True only when streamState is exactly "ON", case-sensitive; "on", the default empty string
     * and null all give false. TextUtils.equals accepts a null streamState without throwing.
     */
    public boolean getStreamStatus(){
        return TextUtils.equals(streamState,"ON");
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isWorldChannel() {
        return isWorldChannel;
    }

    public void setWorldChannel(boolean worldChannel) {
        isWorldChannel = worldChannel;
    }

    public String getAgoraUid() {
        return agoraUid;
    }

    public void setAgoraUid(String agoraUid) {
        this.agoraUid = agoraUid;
    }

    public String getAgoraChannelName() {
        return agoraChannelName;
    }

    public void setAgoraChannelName(String agoraChannelName) {
        this.agoraChannelName = agoraChannelName;
    }

    public String getAgoraToken() {
        return agoraToken;
    }

    public void setAgoraToken(String agoraToken) {
        this.agoraToken = agoraToken;
    }

    public String getAgoraStreamerID() {
        return agoraStreamerID;
    }

    public void setAgoraStreamerID(String agoraStreamerID) {
        this.agoraStreamerID = agoraStreamerID;
    }

    public String getCommentTips() {
        return commentTips;
    }

    public void setCommentTips(String commentTips) {
        // Null or empty input is ignored, so the previous tips (initially empty) stay; unlike the
        // other setters, this one cannot clear its field.
        if(TextUtils.isEmpty(commentTips)) return;
        this.commentTips = commentTips;
    }

    public int getStreamerCameraUid() {
        return streamerCameraUid;
    }

    public void setStreamerCameraUid(int streamerCameraUid) {
        this.streamerCameraUid = streamerCameraUid;
    }

    public boolean isStreamerCameraOnline() {
        return streamerCameraOnline;
    }

    public void setStreamerCameraOnline(boolean streamerCameraOnline) {
        this.streamerCameraOnline = streamerCameraOnline;
    }

}
