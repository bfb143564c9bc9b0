package com.evnerio.mobmedia.creeksdk.creeklibrary;

/**
 * Asks the game to open one of its own pages (path given by a warning or a guide dialog).
 */
public interface GSSGameStoreRequestListener {
    void OnNavigateTo(String path);
}
