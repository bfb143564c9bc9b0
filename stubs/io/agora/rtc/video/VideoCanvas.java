/*
 * Stand-in for Agora RTC's io.agora.rtc.video.VideoCanvas (full-sdk 3.x): which view shows which
 * user's video, and how it is fitted.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_FIT = 2;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
