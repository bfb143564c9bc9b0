package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed;

import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;

/**
 * One video of a list with its streamer; the streamer is null when the list does not name it.
 */
public class VideoItemModel {
    private final VideoListBean.StreamerBean streamerBean;
    private final VideoListBean.VideoBean videoBean;

    public VideoItemModel(VideoListBean.StreamerBean streamerBean, VideoListBean.VideoBean videoBean) {
        this.streamerBean = streamerBean;
        this.videoBean = videoBean;
    }

    public VideoListBean.StreamerBean getStreamerBean() {
        return streamerBean;
    }

    public VideoListBean.VideoBean getVideoBean() {
        return videoBean;
    }
}
