package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

/**
 * What a game button's size is a fraction of: the container's width (X) or height (Y).
 */
public enum GameBtnScale {
    X("X"),
    Y("Y");

    public final String mScale;

    GameBtnScale(String scale) {
        mScale = scale;
    }
}
