package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.manager.BasePlayerManager;

/**
 * Which BasePlayerManager the shared player uses. The ExoPlayer one lives in the video library and
 * is looked up by name, so this module does not depend on it at compile time.
 */
public class PlayerFactory {
    private static final String EXO_PLAYER_MANAGER =
            "com.evnerio.mobmedia.creeksdk.viedeolibrary.player.ExoPlayerManager";

    private static Class<? extends BasePlayerManager> sPlayManager;

    /**
     * True once a manager class has been set.
     */
    public static boolean isChangePlayer() {
        return sPlayManager != null;
    }

    @SuppressWarnings("unchecked")
    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = (Class<? extends BasePlayerManager>) playManager;
    }

    /**
     * Sets the ExoPlayer manager unless a manager is already set.
     */
    public static void setDefaultExoPlayerManager(Context context) {
        if (isChangePlayer()) {
            return;
        }
        try {
            setPlayManager(context.getClassLoader().loadClass(EXO_PLAYER_MANAGER));
        } catch (ClassNotFoundException e) {
            LogHelper.e("PlayerFactory", "no player manager " + e.getMessage());
        }
    }

    /**
     * A new manager of the set class, or null when none is set or it cannot be created.
     */
    public static BasePlayerManager getPlayManager() {
        if (sPlayManager == null) {
            return null;
        }
        try {
            return sPlayManager.newInstance();
        } catch (Exception e) {
            LogHelper.e("PlayerFactory", "can not create " + sPlayManager + " " + e.getMessage());
            return null;
        }
    }
}
