package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

/**
 * Simplified Chinese texts; keys it has no text for keep the English one.
 */
public class SimplifiedChinese extends BaseLanguage {

    @Override
    public int getType() {
        return TYPE_SIMPLIFIED_CHINESE;
    }

    @Override
    public String getLanguage() {
        return "zh-CN";
    }
}
