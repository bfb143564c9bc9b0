/*
 * Pairs a comment bean with its author's bean, both fixed at construction, plus a highlight flag
 * that stays mutable and can be changed later through setHighLight.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.comment;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoCommentEntity;

/**
 * One comment with its author; a highlighted comment (one just sent) is drawn in the accent colour
 * once.
 */
public class VideoCommentModel {
    private final VideoCommentEntity.VideoCommentBean commentBean;
    private final VideoCommentEntity.VideoCommentUserBean userBean;
    private boolean highLight;

    public VideoCommentModel(VideoCommentEntity.VideoCommentBean commentBean,
                             VideoCommentEntity.VideoCommentUserBean userBean) {
        // Comments built without a flag start unhighlighted, so only the three-argument
        // constructor can create a highlighted one.
        this(commentBean, userBean, false);
    }

    public VideoCommentModel(VideoCommentEntity.VideoCommentBean commentBean,
                             VideoCommentEntity.VideoCommentUserBean userBean, boolean highLight) {
        this.commentBean = commentBean;
        this.userBean = userBean;
        this.highLight = highLight;
    }

    public VideoCommentEntity.VideoCommentBean getCommentBean() {
        return commentBean;
    }

    public VideoCommentEntity.VideoCommentUserBean getUserBean() {
        return userBean;
    }

    public boolean isHighLight() {
        return highLight;
    }

    public void setHighLight(boolean highLight) {
        this.highLight = highLight;
    }
}
