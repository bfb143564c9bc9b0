/*
 * Reuses VideoCommentEntity's comment and user types. users is keyed by user id, so
 * comment.getUserID() looks up the author.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The comment just written and its author.
 */
public class VideoCommentCreateEntity {
    @SerializedName("comment")
    public VideoCommentEntity.VideoCommentBean comment;
    @SerializedName("users")
    public HashMap<String, VideoCommentEntity.VideoCommentUserBean> users;
}
