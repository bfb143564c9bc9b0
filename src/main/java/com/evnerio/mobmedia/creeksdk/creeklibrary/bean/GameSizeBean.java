/*
 * Holds a width w and a height h as longs, both 0 until set; GameTipBean uses it as its size.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

public class GameSizeBean {

    private long w;

    private long h;

    public long getH() {
        return h;
    }

    public long getW() {
        return w;
    }

    public void setH(long h) {
        this.h = h;
    }

    public void setW(long w) {
        this.w = w;
    }

}
