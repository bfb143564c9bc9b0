/*
 * Gson-mapped gift list data: a diyNum flag, a gifts value of unfixed shape, a tips_entrance_icon
 * string, a v string, a list of gift ID strings and a list of Long counts.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftListBean {

    /**
     * Boxed Boolean: null when absent, and unboxing it in a condition then throws
     * NullPointerException.
     */
    @SerializedName("diyNum")
    private Boolean diyNum;
    /**
     * Declared as Object, so Gson builds whatever the JSON holds: a LinkedTreeMap for an object,
     * an ArrayList for an array, a Double for a number, or a String or Boolean. Callers must check
     * the runtime type before casting.
     */
    @SerializedName("gifts")
    private Object gifts;
    @SerializedName("tips_entrance_icon")
    private String tips_entrance_icon;
    @SerializedName("v")
    private String v;
    @SerializedName("gift_ids")
    private List<String> gift_ids;
    @SerializedName("nums")
    private List<Long> nums;

    public Boolean getDiyNum() {
        return diyNum;
    }

    public Object getGifts() {
        return gifts;
    }

    public String getTips_entrance_icon() {
        return tips_entrance_icon;
    }

    public String getV() {
        return v;
    }

    public List<String> getGift_ids() {
        return gift_ids;
    }

    public List<Long> getNums() {
        return nums;
    }

    public void setDiyNum(Boolean diyNum) {
        this.diyNum = diyNum;
    }

    public void setGifts(Object gifts) {
        this.gifts = gifts;
    }

    public void setTips_entrance_icon(String tips_entrance_icon) {
        this.tips_entrance_icon = tips_entrance_icon;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setGift_ids(List<String> gift_ids) {
        this.gift_ids = gift_ids;
    }

    public void setNums(List<Long> nums) {
        this.nums = nums;
    }


}
