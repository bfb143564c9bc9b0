package com.evnerio.mobmedia.creeksdk.creeklibrary;

/**
 * What the player control layer (GSSPlayerControlLayout) asks of the live view that hosts it.
 */
public interface PlayerControlListener {

    /**
     * Returns whether the controls changed state.
     */
    boolean onSinglePlayerClick(boolean isPlayOrPause);

    void switchScreenStatus();

    void zoomPlayer(boolean isFullScreen);

    void hideKeyboard();

    void sendChatMessage(String message, String stickerLocation, String stickerId);

    void popupKeyboard();

    void giftEffectSwitch(boolean isEnable);
}
