/*
 * Gson-mapped result holding a success flag, a message string and a list of PropsBean entries,
 * each read from the icon, name and count keys.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GrabBean {

    /**
     * Boxed Boolean with three states: true, false, or null when the key is absent.
     * Boolean.TRUE.equals(getSuccess()) treats null as false without unboxing.
     */
    @SerializedName("success")
    private Boolean success;
    @SerializedName("props")
    private List<PropsBean> props;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public List<PropsBean> getProps() {
        return props;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProps(List<PropsBean> props) {
        this.props = props;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public static class PropsBean {

        @SerializedName("icon")
        private String icon;
        @SerializedName("name")
        private String name;
        @SerializedName("count")
        private Integer count;

    }
}
