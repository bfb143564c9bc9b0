/*
 * Gson-mapped request to play a video, carrying its address, name, two close settings and a
 * language. Only language has @SerializedName, which maps it to the JSON key en. Under Gson's
 * default naming, the other fields read keys spelled like the field names, so renaming them
 * changes the JSON they expect.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

public class OpenVideoMethod {
    /**
     * 视频地址
     */
    private String url;
    /**
     * 视频名称
     */
    private String videoName;
    /**
     * 是否关闭
     */
    private int autoClose;
    /**
     * 进行关闭
     */
    private int closeEnable;
    /**
     * 当地语言
     */
    @SerializedName("en")
    private String language;

    /**
     * autoClose and closeEnable are primitive ints, so a key missing from the JSON leaves them at
     * 0 rather than null.
     */
    public int getAutoClose() {
        return autoClose;
    }

    public int getCloseEnable() {
        return closeEnable;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setAutoClose(int autoClose) {
        this.autoClose = autoClose;
    }

    public void setCloseEnable(int closeEnable) {
        this.closeEnable = closeEnable;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
