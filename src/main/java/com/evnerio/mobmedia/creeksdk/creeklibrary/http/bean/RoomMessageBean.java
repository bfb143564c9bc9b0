/*
 * Uses the same code/message/data envelope as BaseModel, but its payload is the fixed DataBean
 * rather than a generic type. It has no isSuccess, so success has to be read from code.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a room message: data.message is the text as the room shows it.
 */
public class RoomMessageBean {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so Gson can build it without an outer instance. Its message is separate
     * from the envelope's own message field.
     */
    public static class DataBean {
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
