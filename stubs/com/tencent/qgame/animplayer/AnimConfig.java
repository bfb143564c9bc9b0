/*
 * Stand-in for VAP's com.tencent.qgame.animplayer.AnimConfig (the VAP player is not served): what
 * is known of the animation being played.
 */
package com.tencent.qgame.animplayer;

import java.io.File;

public class AnimConfig {

    /** The file being played. */
    public File file;

    /** How many times it plays. */
    public int loop = 1;
}
