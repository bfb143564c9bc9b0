package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener;

/**
 * Playback progress: percent of the duration played, percent buffered, position and duration in
 * milliseconds.
 */
public interface VideoProgressListener {
    void onProgress(int percent, int secProgress, int currentPosition, int duration);
}
