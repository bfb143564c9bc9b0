/*
 * Gson-mapped description of one gift: an id, gold and silver amounts as boxed Longs, a
 * BaseLanguageBean name, the icon, list_webp, list_apng and small_icon strings, the v, hash and
 * gzip strings, a GiftExtBean and a comboCD value. Every field is a reference type, so any key
 * missing from the JSON leaves its field null and its getter returns null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class GiftBean {

    @SerializedName("id")
    private String id;
    /**
     * gold and silver are boxed: adding or comparing them needs a null check first, since unboxing
     * an absent value throws NullPointerException.
     */
    @SerializedName("gold")
    private Long gold;
    @SerializedName("silver")
    private Long silver;
    @SerializedName("name")
    private BaseLanguageBean name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("list_webp")
    private String list_webp;
    @SerializedName("list_apng")
    private String list_apng;
    @SerializedName("small_icon")
    private String small_icon;
    /**
     * "v", "hash" and "gzip" are all kept as raw strings; nothing in this class parses or checks
     * them.
     */
    @SerializedName("v")
    private String v;
    @SerializedName("hash")
    private String hash;
    @SerializedName("gzip")
    private String gzip;
    /**
     * Unannotated, so under Gson's default naming its JSON key is "giftExt", the field name.
     */
    private GiftExtBean giftExt;
    /**
     * Boxed Long like gold and silver; a missing "comboCD" reads back as null rather than 0.
     */
    @SerializedName("comboCD")
    private Long comboCD;

    public String getId() {
        return id;
    }

    public Long getGold() {
        return gold;
    }

    public Long getSilver() {
        return silver;
    }

    public BaseLanguageBean getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getList_webp() {
        return list_webp;
    }

    public String getList_apng() {
        return list_apng;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public String getV() {
        return v;
    }

    public String getHash() {
        return hash;
    }

    public String getGzip() {
        return gzip;
    }

    public GiftExtBean getGiftExt() {
        return giftExt;
    }

    public Long getComboCD() {
        return comboCD;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGold(Long gold) {
        this.gold = gold;
    }

    public void setSilver(Long silver) {
        this.silver = silver;
    }

    public void setName(BaseLanguageBean name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setList_webp(String list_webp) {
        this.list_webp = list_webp;
    }

    public void setList_apng(String list_apng) {
        this.list_apng = list_apng;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setGzip(String gzip) {
        this.gzip = gzip;
    }

    public void setGiftExt(GiftExtBean giftExt) {
        this.giftExt = giftExt;
    }

    public void setComboCD(Long comboCD) {
        this.comboCD = comboCD;
    }


}
