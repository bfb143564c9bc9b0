package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * A sticker pack's list: static or dynamic sticker entries, told apart by their type when read as
 * TypeInterface.
 */
public class GifInfoBean {
    @SerializedName("gifInfo")
    private JsonArray gifInfo;

    public JsonArray getGifInfo() {
        return gifInfo;
    }

    public void setGifInfo(JsonArray gifInfo) {
        this.gifInfo = gifInfo;
    }
}
