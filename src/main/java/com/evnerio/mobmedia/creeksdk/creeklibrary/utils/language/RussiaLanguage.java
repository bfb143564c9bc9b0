package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

/**
 * Russian texts; keys it has no text for keep the English one.
 */
public class RussiaLanguage extends BaseLanguage {

    @Override
    public int getType() {
        return TYPE_RUSSIAN;
    }

    @Override
    public String getLanguage() {
        return "ru";
    }
}
