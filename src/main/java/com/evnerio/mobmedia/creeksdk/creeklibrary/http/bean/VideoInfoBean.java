/*
 * Maps one video's details for Gson: avatar and nickname, subscribed and favorited flags, and
 * counts of followers, comments and favorites. Most counts are strings, but favoritesNumber is an
 * int, and streamerID is stored as an int and handed out as a string.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class VideoInfoBean {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("comments")
    private String comments;
    /**
     * Primitive booleans, here and in subscribed, default to false when the key is missing.
     */
    @SerializedName("favorited")
    private boolean favorited;
    @SerializedName("favorites")
    private String favorites;
    /**
     * Read from its own key, separately from the favorites string; nothing here keeps the two in
     * step.
     */
    @SerializedName("favoritesNumber")
    private int favoritesNumber;
    @SerializedName("followers")
    private String followers;
    @SerializedName("nickname")
    private String nickname;
    /**
     * No method here assigns it, so only deserialization fills it.
     */
    @SerializedName("streamerID")
    private int streamerID;
    @SerializedName("subscribed")
    private boolean subscribed;
    /**
     * Null when the key is absent; no method here assigns it.
     */
    @SerializedName("videoID")
    private String videoID;


    public String getAvatar() {
        return avatar;
    }

    public String getComments() {
        return comments;
    }

    public String getFavorites() {
        return favorites;
    }

    public int getFavoritesNumber() {
        return favoritesNumber;
    }

    public String getFollowers() {
        return followers;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Converts on each call, for example 1024 becomes "1024"; an absent key gives "0", never null.
     */
    public String getStreamerID() {
        return String.valueOf(streamerID);
    }

    public String getVideoID() {
        return videoID;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public void setFavoritesNumber(int favoritesNumber) {
        this.favoritesNumber = favoritesNumber;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public String toString() {
        // Lists the ids, flags and counts but leaves out avatar and nickname; streamerID is quoted
        // even though it is stored as an int.
        return "{" +
                "videoID='" + videoID + '\'' +
                ", streamerID='" + streamerID + '\'' +
                ", subscribed=" + subscribed +
                ", favorited=" + favorited +
                ", followers='" + followers + '\'' +
                ", comments='" + comments + '\'' +
                ", favorites='" + favorites + '\'' +
                ", favoritesNumber=" + favoritesNumber +
                '}';
    }
}
