/*
 * Holds one text in three languages, read from the JSON keys zh-CN, en and zh-TW, and picks the
 * one for a requested language code.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LanguageBean {

    @SerializedName("zh-CN")
    private String cnLanguage;
    @SerializedName("en")
    private String enLanguage;
    @SerializedName("zh-TW")
    private String twLanguage;

    public String getCnLanguage() {
        return cnLanguage;
    }

    public void setCnLanguage(String cnLanguage) {
        this.cnLanguage = cnLanguage;
    }

    public String getEnLanguage() {
        return enLanguage;
    }

    public void setEnLanguage(String enLanguage) {
        this.enLanguage = enLanguage;
    }

    public String getTwLanguage() {
        return twLanguage;
    }

    public void setTwLanguage(String twLanguage) {
        this.twLanguage = twLanguage;
    }

    /**
     * Only an exact "zh-CN" or "zh-TW" picks a Chinese text, and only when that text is non-empty;
     * for example "zh-TW" with an empty twLanguage, "fr" or null all return enLanguage, which may
     * itself be null.
     */
    public String getCurrentLanguage(String language){
        if (TextUtils.equals(language,"zh-CN")){
            if (!TextUtils.isEmpty(cnLanguage))return cnLanguage;
        } else if (TextUtils.equals(language,"zh-TW")){
            if (!TextUtils.isEmpty(twLanguage))return twLanguage;
        }

        return enLanguage;
    }
}
