/*
 * Holds a popup banner: a short content text, a popup title and body, a duration, a link, an icon
 * and two color strings. The getters for content, title and body turn null or empty into an empty
 * string; the link, icon and colors come back as stored.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PopupBannerBean {

    private String content;
    private String popupContent;
    private String popupTitle;
    private long duration;
    private String urlAndroid;
    private String icon;
    private String fontColor;

    /**
     * The JSON key is "border", which Gson maps onto borderColor.
     */
    @SerializedName("border")
    private String borderColor;

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * getUrl and setUrl are aliases for the urlAndroid field, the same one behind getUrlAndroid
     * and setUrlAndroid, so a value set through either pair is read by both.
     */
    public String getUrl() {
        return urlAndroid;
    }

    public void setUrl(String url) {
        this.urlAndroid = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getPopupTitle() {
        return TextUtils.isEmpty(popupTitle) ? "" : popupTitle;
    }

    public void setPopupTitle(String popupTitle) {
        this.popupTitle = popupTitle;
    }

    public String getPopupContent() {
        return TextUtils.isEmpty(popupContent) ? "" : popupContent;
    }

    public void setPopupContent(String popupContent) {
        this.popupContent = popupContent;
    }

    public String getUrlAndroid() {
        return urlAndroid;
    }

    public void setUrlAndroid(String urlAndroid) {
        this.urlAndroid = urlAndroid;
    }

}
