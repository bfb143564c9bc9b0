package com.evnerio.mobmedia.creeksdk.creeklibrary.utils.language;

/**
 * Spanish texts; keys it has no text for keep the English one.
 */
public class SpainLanguage extends BaseLanguage {

    @Override
    public int getType() {
        return TYPE_SPANISH;
    }

    @Override
    public String getLanguage() {
        return "es";
    }
}
