/*
 * Gson-mapped pair of a channel ID and a comment string under the keys "channelID" and "comment".
 * The fields are public, so callers can assign them directly as well as through the setters.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class IllegalCommentBody {
    @SerializedName("channelID")
    public Long channelID;
    @SerializedName("comment")
    public String comment;

    public Long getChannelID() {
        return channelID;
    }

    public String getComment() {
        return comment;
    }

    public void setChannelID(Long channelID) {
        this.channelID = channelID;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
