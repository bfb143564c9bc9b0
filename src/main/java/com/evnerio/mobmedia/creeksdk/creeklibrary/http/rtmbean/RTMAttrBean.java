/*
 * Holds two values that Gson reads from the JSON keys "m" and "subtype". Subtype is a boxed
 * Integer, so it stays null when its key is absent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMAttrBean {
    @SerializedName("m")
    String m;
    @SerializedName("subtype")
    Integer subtype;

    public String getM() {
        return m;
    }

    public Integer getSubtype() {
        return subtype;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setSubtype(Integer subtype) {
        this.subtype = subtype;
    }
}
