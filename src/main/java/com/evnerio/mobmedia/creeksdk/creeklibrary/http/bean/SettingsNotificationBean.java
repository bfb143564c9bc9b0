/*
 * Maps two switches, stream and video, to primitive booleans; a key missing from the JSON leaves
 * its switch false, the same as an explicit false.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import com.google.gson.annotations.SerializedName;

public class SettingsNotificationBean {
    @SerializedName("stream")
    private boolean stream;
    @SerializedName("video")
    private boolean video;

    public boolean isStream() {
        return stream;
    }

    public boolean isVideo() {
        return video;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
