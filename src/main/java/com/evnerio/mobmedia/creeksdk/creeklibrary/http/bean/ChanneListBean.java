/*
 * Models a channel-list response parsed by Gson: a status code, message and error detail around a
 * data object whose list holds one entry per channel. Each channel carries an ID, name, banner, a
 * plain region name and a multi-language region name that BaseLanguageBean.getString() resolves
 * for the current locale. Two getters substitute defaults for missing values and store them back:
 * getCode gives -1 and getChannelID gives 0. Callers never unbox null from those two, but a stored
 * default then looks the same as a value the server sent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChanneListBean {

    @SerializedName("code")
    private Integer code;
    /**
     * Neither data nor its channels list is defaulted: either can be null when its key is missing,
     * so getData() and getChannels() need null checks.
     */
    @SerializedName("data")
    private DataBean data;
    @SerializedName("errDetail")
    private String errDetail;
    @SerializedName("message")
    private String message;

    public Integer getCode() {
        // Example: a response without a code key leaves code null; the first call stores -1 and
        // returns it, and later calls return -1 without the branch firing. Calling setCode(null)
        // brings back that case.
        if (code == null) {
            code = -1;
        }
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getErrDetail() {
        return errDetail;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrDetail(String errDetail) {
        this.errDetail = errDetail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {
        @SerializedName("channels")
        private List<ChannelsBean> channels;

        public List<ChannelsBean> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            this.channels = channels;
        }

        /**
         * One channel entry; multiRegionName is null when its key is absent, so call getString()
         * on it only after a null check.
         */
        public static class ChannelsBean {
            @SerializedName("channelBanner")
            private String channelBanner;
            @SerializedName("channelID")
            private Long channelID;
            @SerializedName("channelName")
            private String channelName;
            @SerializedName("multiRegionName")
            private BaseLanguageBean multiRegionName;
            @SerializedName("regionName")
            private String regionName;

            public String getChannelBanner() {
                return channelBanner;
            }

            public Long getChannelID() {
                // A missing channelID becomes 0L and is written back to the field, so later calls
                // and setters see 0 instead of null.
                if (channelID == null) {
                    channelID = 0L;
                }
                return channelID;
            }

            public String getChannelName() {
                return channelName;
            }

            public BaseLanguageBean getMultiRegionName() {
                return multiRegionName;
            }

            public String getRegionName() {
                return regionName;
            }

            public void setChannelBanner(String channelBanner) {
                this.channelBanner = channelBanner;
            }

            public void setChannelID(Long channelID) {
                this.channelID = channelID;
            }

            public void setChannelName(String channelName) {
                this.channelName = channelName;
            }

            public void setMultiRegionName(BaseLanguageBean multiRegionName) {
                this.multiRegionName = multiRegionName;
            }

            public void setRegionName(String regionName) {
                this.regionName = regionName;
            }
        }
    }
}
