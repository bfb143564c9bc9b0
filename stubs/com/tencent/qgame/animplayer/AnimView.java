/*
 * Stand-in for VAP's com.tencent.qgame.animplayer.AnimView (the VAP player, which decodes
 * alpha-channel MP4 gift animations, is not served): a plain view that plays by reporting. A play
 * of a readable file reports onVideoConfigReady, then onVideoStart, then onVideoComplete and
 * onVideoDestroy once all loops are done; a missing file reports onFailed. Callbacks come on the
 * main looper. No frame is decoded or drawn.
 */
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {

    /** VAP's error type for a file that can't be read. */
    public static final int ERROR_TYPE_FILE_ERROR = 10007;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private IAnimListener mListener;
    private ScaleType mScaleType = ScaleType.FIT_XY;
    private int mLoop = 1;
    private boolean mRunning;
    /** Bumped by each play and stop, so the steps of a stopped play are dropped. */
    private int mPlay;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimListener(IAnimListener listener) {
        mListener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setLoop(int playLoop) {
        mLoop = playLoop;
    }

    public boolean isRunning() {
        return mRunning;
    }

    public void startPlay(File file) {
        final int play = ++mPlay;
        final IAnimListener listener = mListener;
        if (file == null || !file.canRead()) {
            mMain.post(() -> {
                if (listener != null) listener.onFailed(ERROR_TYPE_FILE_ERROR, "file can't read: " + file);
            });
            return;
        }
        mRunning = true;
        final AnimConfig config = new AnimConfig();
        config.file = file;
        config.loop = Math.max(1, mLoop);
        mMain.post(() -> {
            if (play != mPlay) return;
            if (listener != null && !listener.onVideoConfigReady(config)) {
                mRunning = false;
                return;
            }
            if (listener != null) listener.onVideoStart();
            mMain.post(() -> {
                if (play != mPlay) return;
                mRunning = false;
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onVideoDestroy();
                }
            });
        });
    }

    public void stopPlay() {
        mPlay++;
        mRunning = false;
    }
}
