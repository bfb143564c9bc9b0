/*
 * Comments and authors arrive apart. Each VideoCommentBean holds a userID, and that userID is the
 * key into users for the nickname and avatar. count is a boxed Integer, so it is null when the key
 * is absent. It gives the total for the video, not the size of this page.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * A page of a video's comments, their authors by user id, and the total count.
 */
public class VideoCommentEntity {
    @SerializedName("comments")
    public List<VideoCommentBean> comments;
    /**
     * Looking up an id that is not in the map returns null, so the display needs a fallback
     * author.
     */
    @SerializedName("users")
    public HashMap<String, VideoCommentUserBean> users;
    @SerializedName("count")
    public Integer count;

    /**
     * Has only getters; Gson sets the fields by reflection.
     */
    public static class VideoCommentBean {
        @SerializedName("commentID")
        private String commentID;
        @SerializedName("userID")
        private String userID;
        @SerializedName("content")
        private String content;
        /**
         * UTC, "yyyy.MM.dd HH:mm:ss".
         */
        @SerializedName("createdAt")
        private String createdAt;

        public String getCommentID() {
            return commentID;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUserID() {
            return userID;
        }
    }

    /**
     * Holds author fields only. The user id is the map key, not a field here.
     */
    public static class VideoCommentUserBean {
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatar")
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
