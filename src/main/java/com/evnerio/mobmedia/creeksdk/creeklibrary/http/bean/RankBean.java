/*
 * Gson-mapped ranking row: a UserBean with nickname and avatar, plus score and rank, both held as
 * strings rather than numbers.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class RankBean {

    @SerializedName("user")
    private UserBean user;
    /**
     * score and rank are strings, so sorting them as text puts "10" before "9"; parse them to
     * numbers first to order them numerically.
     */
    @SerializedName("score")
    private String score;
    @SerializedName("rank")
    private String rank;

    public String getRank() {
        return rank;
    }

    public String getScore() {
        return score;
    }

    public UserBean getUser() {
        return user;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Has getters but no setters, so outside code cannot assign nickname or avatar; Gson writes
     * them through reflection while parsing.
     */
    public static class UserBean {

        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
