/*
 * Picks a localized string table from the library's current locale and keeps it in a singleton
 * that is rebuilt whenever that locale changes. getInstance compares GSSLib.getLocale() with the
 * cached locale and stores the new one before calling the private constructor, which reads that
 * static field to choose a BaseLanguage subclass. Key lookups go through the chosen language, and
 * getReplaceString fills two format slots with names from AuthCheckConfig. A static table maps ban
 * reason codes to resource key names.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.BaseLanguage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.GermanyLanguage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.RussiaLanguage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.SimplifiedChinese;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.SpainLanguage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language.TraditionalChinese;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageUtils {
    private BaseLanguage language;
    private static LanguageUtils sInstance;
    private static Locale sLocale;

    /**
     * Maps a server ban reason code to the name of its string resource; a code not listed here
     * yields null from getBanReasonMessage.
     */
    private static final Map<String, String> sBanReasonsMap = new HashMap<String, String>(){{
        put("inappropriate_content", "gss_res_ban_reason_inappropriate_content");
        put("sexual_content", "gss_res_ban_reason_sexual_content");
        put("political_content", "gss_res_ban_reason_political_content");
        put("deceptive_and_spam_content", "gss_res_ban_reason_deceptive_and_spam_content");
    }};

    private LanguageUtils() {
        // Reads the static sLocale, so getInstance must assign it before construction; a null
        // locale would fail here.
        String lang = sLocale.getLanguage();
        if (lang.equals(Locale.CHINESE.getLanguage())) {
            // Locale.TRADITIONAL_CHINESE has country TW, so zh-TW gets TraditionalChinese while
            // zh-CN, zh-HK or plain zh get SimplifiedChinese.
            if (sLocale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                language = new TraditionalChinese();
            } else {
                language = new SimplifiedChinese();
            }
        } else if (TextUtils.equals(lang,"es")) {
            language = new SpainLanguage();
        } else if (TextUtils.equals(lang,Locale.GERMAN.getLanguage())) {
            language = new GermanyLanguage();
        } else if (TextUtils.equals(lang, "ru")) {
            language = new RussiaLanguage();
        } else {
            // Every language not matched above falls back to the base table.
            language = new BaseLanguage();
        }
    }

    public static LanguageUtils getInstance() {
        Locale locale = GSSLib.getLocale();
        if (sInstance == null || sLocale == null) {
            sLocale = locale;
            sInstance = new LanguageUtils();
        } else if (!sLocale.equals(locale)) {
            sInstance = null;
            sLocale = null;
            sLocale = locale;
            sInstance = new LanguageUtils();
        }
        return sInstance;
    }

    public int getType() {
        return language.getType();
    }

    public static Locale getLocale() {
        return sLocale;
    }

    public String getLanguageStr() {
        return language.getLanguage();
    }

    public String getReplaceString(Context context, String key) {
        String replaceString = getString(key);
        AuthCheckConfig instance = AuthCheckConfig.getInstance(context);
        String gold = instance.getGoldName();
        // The looked-up string is a format pattern: the first %s receives the silver name and the
        // second the gold name, so a pattern with fewer placeholders drops the extra arguments.
        return String.format(replaceString, instance.getSiverName(), gold);
    }

    public String getString(String key) {
        return language.getString(key);
    }

    public static String getBanReasonMessage(String reason) {
        return sBanReasonsMap.get(reason);
    }
}
