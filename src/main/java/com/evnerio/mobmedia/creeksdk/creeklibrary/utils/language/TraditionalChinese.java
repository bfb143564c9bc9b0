package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

/**
 * Traditional Chinese texts; keys it has no text for keep the English one.
 */
public class TraditionalChinese extends BaseLanguage {

    @Override
    public int getType() {
        return TYPE_TRADITIONAL_CHINESE;
    }

    @Override
    public String getLanguage() {
        return "zh-TW";
    }
}
