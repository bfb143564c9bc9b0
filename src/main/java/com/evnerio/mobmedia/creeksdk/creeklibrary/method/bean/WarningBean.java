package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A game warning: how long the icon shows (seconds, 0 for the default) and the game path a tap
 * navigates to.
 */
public class WarningBean {
    @SerializedName("duration")
    private int duration;
    @SerializedName("path")
    private String path;

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
