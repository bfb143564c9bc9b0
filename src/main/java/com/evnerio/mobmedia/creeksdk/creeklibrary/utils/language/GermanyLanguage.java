package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

/**
 * German texts; keys it has no text for keep the English one.
 */
public class GermanyLanguage extends BaseLanguage {

    @Override
    public int getType() {
        return TYPE_GERMAN;
    }

    @Override
    public String getLanguage() {
        return "de";
    }
}
