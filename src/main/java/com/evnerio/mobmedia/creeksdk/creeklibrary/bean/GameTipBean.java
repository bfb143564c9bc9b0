/*
 * Groups what is needed to place one game tip: an HTML url string, a position and a size.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

public class GameTipBean {

    private String htmlUrl;

    private GamePositionBean position;

    private GameSizeBean size;

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public GamePositionBean getPosition() {
        return position;
    }

    public void setPosition(GamePositionBean position) {
        this.position = position;
    }

    public GameSizeBean getSize() {
        return size;
    }

    public void setSize(GameSizeBean size) {
        this.size = size;
    }

    /**
     * Builds a debug string from all three fields; a null field prints as null, and size prints
     * through Object.toString because GameSizeBean does not override it.
     */
    @Override
    public String toString() {
        return "GameTipBean{" +
                "htmlUrl='" + htmlUrl + '\'' +
                ", position=" + position +
                ", size=" + size +
                '}';
    }
}
