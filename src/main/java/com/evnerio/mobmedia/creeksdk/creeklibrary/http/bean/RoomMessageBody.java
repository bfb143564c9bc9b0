/*
 * Carries a room message for Gson to serialize or parse, pairing message text and an attrs string
 * with a numeric mtype and a room id. The ids are boxed Longs, so unset ones stay null, and
 * unboxing them, as in a long assignment, throws a NullPointerException.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class RoomMessageBody {
    @SerializedName("attrs")
    private String attrs;
    @SerializedName("message")
    private String message;
    @SerializedName("mtype")
    private Long mtype;
    @SerializedName("roomID")
    private Long roomID;


    public String getAttrs() {
        return attrs;
    }

    public String getMessage() {
        return message;
    }

    public Long getMtype() {
        return mtype;
    }

    public Long getRoomID() {
        return roomID;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMtype(Long mtype) {
        this.mtype = mtype;
    }

    public void setRoomID(Long roomID) {
        this.roomID = roomID;
    }
}
