/*
 * Gson-mapped wrapper around a list of PropertyBean entries, each pairing a giftID string with a
 * boxed Long num.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropertiesBean {

    /**
     * Null, not an empty list, when the "properties" key is absent, so check for null before
     * iterating.
     */
    @SerializedName("properties")
    private List<PropertyBean> properties;

    public List<PropertyBean> getProperties() {
        return properties;
    }

    public void setProperties(List<PropertyBean> properties) {
        this.properties = properties;
    }

    public static class PropertyBean {

        @SerializedName("giftID")
        private String giftID;
        /**
         * Boxed Long: a missing "num" stays null, and unboxing it throws NullPointerException.
         */
        @SerializedName("num")
        private Long num;

        public String getGiftID() {
            return giftID;
        }

        public Long getNum() {
            return num;
        }

        public void setGiftID(String giftID) {
            this.giftID = giftID;
        }

        public void setNum(Long num) {
            this.num = num;
        }
    }
}
