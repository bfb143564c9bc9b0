/*
 * Maps gold and silver amounts and a t value from JSON; all three are boxed Longs, so a key
 * missing from the JSON leaves its getter returning null rather than 0.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class SendGiftBean {
    @SerializedName("gold")
    private Long gold;
    @SerializedName("silver")
    private Long silver;
    @SerializedName("t")
    private Long t;

    public Long getGold() {
        return gold;
    }

    public Long getSilver() {
        return silver;
    }

    public Long getT() {
        return t;
    }

    public void setGold(Long gold) {
        this.gold = gold;
    }

    public void setSilver(Long silver) {
        this.silver = silver;
    }

    public void setT(Long t) {
        this.t = t;
    }
}
