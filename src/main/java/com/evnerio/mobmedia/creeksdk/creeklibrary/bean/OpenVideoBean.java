/*
 * Bundles what is needed to open a video: the whole response wrapper holding a video list, the
 * item to play from it, a source string and a live flag. It only stores these values; the
 * four-argument constructor sets all of them at once, while the empty one leaves the references
 * null and the flag false.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;

public class OpenVideoBean {

    private BaseModel<VideoListBean> value;
    private VideoListBean.VideoBean playItem;
    private String fromSource;
    private boolean isLiveOn;

    public OpenVideoBean() {
    }

    /**
     * Stores the given references as passed; playItem is not checked against the list inside
     * value.
     */
    public OpenVideoBean(BaseModel<VideoListBean> value, VideoListBean.VideoBean playItem, String fromSource,boolean isLiveOn) {
        this.value = value;
        this.playItem = playItem;
        this.fromSource = fromSource;
        this.isLiveOn = isLiveOn;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public VideoListBean.VideoBean getPlayItem() {
        return playItem;
    }

    public void setPlayItem(VideoListBean.VideoBean playItem) {
        this.playItem = playItem;
    }

    public BaseModel<VideoListBean> getValue() {
        return value;
    }

    public void setValue(BaseModel<VideoListBean> value) {
        this.value = value;
    }

    public boolean isLiveOn() {
        return isLiveOn;
    }

    public void setLiveOn(boolean liveOn) {
        isLiveOn = liveOn;
    }
}
