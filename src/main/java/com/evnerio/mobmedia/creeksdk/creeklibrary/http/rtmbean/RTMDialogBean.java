/*
 * Holds the text of a dialog, read by Gson from the JSON keys "btnText" and "content". Both are
 * strings and stay null when their key is missing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.rtmbean;

import com.google.gson.annotations.SerializedName;

public class RTMDialogBean {
    @SerializedName("btnText")
    private String btnText;
    @SerializedName("content")
    private String content;

    public String getBtnText() {
        return btnText;
    }

    public String getContent() {
        return content;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
