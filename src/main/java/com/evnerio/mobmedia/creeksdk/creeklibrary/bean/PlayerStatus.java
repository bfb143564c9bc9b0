package com.evnerio.mobmedia.creeksdk.creeklibrary.bean;

/**
 * The state a live player reports to its listener (AgoraVideoView.PlayerViewInterface).
 */
public enum PlayerStatus {
    PLAYING, LOADING, PAUSING, END, ERROR
}
