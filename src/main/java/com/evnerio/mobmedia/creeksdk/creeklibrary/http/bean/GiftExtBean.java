package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Extra values of a gift: the mana it gives the streamer.
 */
public class GiftExtBean {
    @SerializedName("mana")
    private long mana;

    public long getMana() {
        return mana;
    }

    public void setMana(long mana) {
        this.mana = mana;
    }
}
