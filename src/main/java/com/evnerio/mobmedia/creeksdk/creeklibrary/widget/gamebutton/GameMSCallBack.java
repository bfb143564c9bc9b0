package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton;

/**
 * What the game-box buttons and their mini-game pages ask of the live room.
 */
public interface GameMSCallBack {

    /**
     * Sends a chat message as the user.
     */
    void sendMs(String text);

    /**
     * Switches the current game-box message's buttons off and gives them these titles: English,
     * simplified and traditional Chinese.
     */
    void switchButtonsOff(String chatTextEn, String chatTextZhCN, String chatTextZhTW);

    void postCoinError(String message);

    void postCoin(String chatText, int coinNum);

    void openGiftListModule(String json);

    void gameOverCallback(String json);

    void receiveRTM(String msg, String extra);
}
