/*
 * Holds one text in English, simplified Chinese and traditional Chinese, parsed from the JSON keys
 * en, zh-CN and zh-TW, and picks the variant that matches the locale returned by
 * GSSLib.getLocale().
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;

import java.util.Locale;

public class BaseLanguageBean {
    @SerializedName("en")
    private String en;
    @SerializedName("zh-CN")
    private String zhCN;
    @SerializedName("zh-TW")
    private String zhTW;

    public String getEn() {
        return en;
    }

    /**
     * Text for the current locale, falling back to English (or an empty string).
     */
    public String getString() {
        String languageText = null;
        // Must be non-null, because the next line calls getLanguage() on it.
        Locale locale = GSSLib.getLocale();
        // Only language and country are compared, so zh_CN picks zhCN and zh_TW picks zhTW, while
        // any other Chinese country such as zh_HK, or any non-Chinese locale, leaves languageText
        // null and falls through to English.
        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())) {
            if (locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                languageText = zhCN;
            } else if (locale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                languageText = zhTW;
            }
        }
        // An empty Chinese string counts as missing too: with locale zh_TW and zhTW equal to ""
        // the result is en.
        if (TextUtils.isEmpty(languageText)) {
            if (en == null) {
                // Replaces a null en with "" in the field itself, so after one call getEn() also
                // returns "" instead of null, and getString never returns null.
                en = "";
            }
            languageText = en;
        }
        return languageText;
    }

    public String getZhCN() {
        return zhCN;
    }

    public String getZhTW() {
        return zhTW;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setZhCN(String zhCN) {
        this.zhCN = zhCN;
    }

    public void setZhTW(String zhTW) {
        this.zhTW = zhTW;
    }
}
