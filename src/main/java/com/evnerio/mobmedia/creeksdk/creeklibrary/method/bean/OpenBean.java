/*
 * Gson-mapped request to open a page, carrying the route to show and the position and size of the
 * entry it is opened from. The four geometry values are boxed Doubles, so any the JSON omits stay
 * null.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean;

import com.google.gson.annotations.SerializedName;

public class OpenBean {
    /**
     * 入口 Y轴坐标
     */
    @SerializedName("entryY")
    private Double entryY;
    /**
     * 入口 X轴坐标
     */
    @SerializedName("entryX")
    private Double entryX;
    /**
     * 入口 高
     */
    @SerializedName("entryHeight")
    private Double entryHeight;
    /**
     * 入口 宽
     */
    @SerializedName("entryWidth")
    private Double entryWidth;
    /**
     * 路由
     */
    @SerializedName("path")
    private String path;

    /**
     * Getters return the stored boxed value unchanged, including null. Callers doing arithmetic
     * must check for null before unboxing.
     */
    public Double getEntryHeight() {
        return entryHeight;
    }

    public Double getEntryWidth() {
        return entryWidth;
    }

    public Double getEntryX() {
        return entryX;
    }

    public Double getEntryY() {
        return entryY;
    }

    public String getPath() {
        return path;
    }

    public void setEntryHeight(Double entryHeight) {
        this.entryHeight = entryHeight;
    }

    public void setEntryWidth(Double entryWidth) {
        this.entryWidth = entryWidth;
    }

    public void setEntryX(Double entryX) {
        this.entryX = entryX;
    }

    public void setEntryY(Double entryY) {
        this.entryY = entryY;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
