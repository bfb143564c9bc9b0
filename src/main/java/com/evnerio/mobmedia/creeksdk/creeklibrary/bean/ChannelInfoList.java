package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Channel list models: ChannelType is one channel category (its type key and shown name) that
 * the all-channels view offers as a tab.
 */
public class ChannelInfoList {

    public static class ChannelType {
        @SerializedName("type")
        private String type;
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
