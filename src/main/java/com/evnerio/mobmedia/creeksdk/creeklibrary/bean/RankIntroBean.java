package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * Title and text of the introduction dialog an H5 page asks for.
 */
public class RankIntroBean {

    private String title;

    private String text;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
