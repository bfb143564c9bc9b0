/*
 * Holds game attributes parsed by Gson: a channel id, the "m" and "subtype" values also held by
 * RTMAttrBean, and per-platform minimum versions in the nested MinVersion object.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RTMGameAttrBean {
    /**
     * A primitive long, so an absent key yields 0.
     */
    @SerializedName("channelId")
    private long channelId;
    @SerializedName("m")
    String m;
    /**
     * Read as a JSON object with "android" and "ios" string keys, unlike the plain-string
     * minVersion of RTMChatAttrBean.
     */
    @SerializedName("minVersion")
    private RTMGameAttrBean.MinVersion minVersion;
    @SerializedName("subtype")
    Integer subtype;

    public long getChannelId() {
        return channelId;
    }

    public String getM() {
        return m;
    }

    public RTMGameAttrBean.MinVersion getMinVersion() {
        return minVersion;
    }

    public Integer getSubtype() {
        return subtype;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setMinVersion(MinVersion minVersion) {
        this.minVersion = minVersion;
    }

    public void setSubtype(Integer subtype) {
        this.subtype = subtype;
    }

    /**
     * Static nested and Serializable, although the enclosing RTMGameAttrBean does not implement
     * Serializable. Each platform's version stays a raw string, and no comparison is made here.
     */
    public static class MinVersion implements Serializable {
        private String android;
        private String ios;

        public String getAndroid() {
            return android;
        }

        public String getIos() {
            return ios;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        public void setIos(String ios) {
            this.ios = ios;
        }
    }
}
