/*
 * Maps a JSON payload of channel groups for Gson. The "groups" key fills the list of
 * ChannelGroupType, whose "channels" key fills a list of ChannelInfoBean, and the "types" key
 * fills a list of ChannelInfoList.ChannelType. type, groupName and uiType carry no annotation and
 * match keys of the same name.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelGroupList {
    private String type;

    @SerializedName("groups")
    private List<ChannelGroupType> channelGroupTypeList;

    @SerializedName("types")
    private List<ChannelInfoList.ChannelType> channelTypeList;

    /**
     * Declared static so it can be created without an enclosing ChannelGroupList instance.
     */
    public static class ChannelGroupType{
        private String groupName;
        /**
         * uiType is 0 when the payload lacks the key.
         */
        private int uiType;

        /**
         * This list is null, not empty, when a group has no "channels" key, and the same holds for
         * the outer lists, so check before iterating.
         */
        @SerializedName("channels")
        private List<ChannelInfoBean> channelInfoBeans;

        public List<ChannelInfoBean> getChannelInfoBeans() {
            return channelInfoBeans;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getUiType() {
            return uiType;
        }

        public void setChannelInfoBeans(List<ChannelInfoBean> channelInfoBeans) {
            this.channelInfoBeans = channelInfoBeans;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setUiType(int uiType) {
            this.uiType = uiType;
        }
    }

    public List<ChannelGroupType> getChannelGroupTypeList() {
        return channelGroupTypeList;
    }

    public List<ChannelInfoList.ChannelType> getChannelTypeList() {
        return channelTypeList;
    }

    public String getType() {
        return type;
    }

    public void setChannelGroupTypeList(List<ChannelGroupType> channelGroupTypeList) {
        this.channelGroupTypeList = channelGroupTypeList;
    }

    public void setChannelTypeList(List<ChannelInfoList.ChannelType> channelTypeList) {
        this.channelTypeList = channelTypeList;
    }

    public void setType(String type) {
        this.type = type;
    }
}
