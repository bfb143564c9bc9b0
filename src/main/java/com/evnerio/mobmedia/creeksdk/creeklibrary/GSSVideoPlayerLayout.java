/*
 * Renders one remote Agora video stream, picked by the uid given to updateUid, into a SurfaceView
 * that fills this layout. initPlayer stores the engine and registers an event handler on it. When
 * the tracked uid joins, the handler posts prepare to the UI thread. prepare moves the shared
 * SurfaceView from any earlier parent into this layout and binds it to that uid. When the uid goes
 * offline, stop unbinds the canvas and removes the children. isStop is set by stopLive and cleared
 * by recoverLive, and while it is set, join events do not restart the video. releasePlayer stops
 * playback and unregisters the handler.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

public class GSSVideoPlayerLayout extends FrameLayout {

    private RtcEngine engine;

    /**
     * Read inside engine callbacks as well as on the UI thread, so volatile makes writes from
     * stopLive and recoverLive visible to the callbacks.
     */
    private volatile boolean isStop;
    private final String TAG = GSSVideoPlayerLayout.class.getSimpleName();
    /**
     * -10000 means no uid has been set yet. recoverLive and stopLive require a value above zero,
     * so they do nothing until updateUid supplies a positive uid.
     */
    private int AgoraUid = -10000;

    public GSSVideoPlayerLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GSSVideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GSSVideoPlayerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
    }

    /**
     * stop runs first, so any previous canvas and child view are cleared before the new binding.
     * Without an engine the method stops right after that.
     */
    private void prepare(int uid, int elapsed) {
        stop();
        if (engine == null) {
            return;
        }
        SurfaceView surfaceView = AgoraVideoInstance.getInstance().getSurfaceView(getContext());
        // A view can have only one parent, and addView would throw if the shared SurfaceView were
        // still attached elsewhere, so it is detached first.
        if (surfaceView != null && surfaceView.getParent() != null) {
            ViewParent viewParent = surfaceView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(surfaceView);
            }
        }
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        engine.setRemoteVideoStreamType(uid, 0);
        engine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_FIT, uid));
    }

    private final IRtcEngineEventHandler iRtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            if (AgoraUid == uid) {
                // Checked twice: here to avoid posting needless work, and again on the UI thread,
                // because stopLive may run between the post and its execution.
                if (!isStop) {
                    ThreadPool.runOnUi(() -> {
                        if (!isStop) {
                            prepare(uid, elapsed);
                        }
                    });
                }
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            if (AgoraUid == uid) {
                //有人下播
                if (!isStop) {
                    // Calls stop rather than stopLive, so isStop stays false and a later join by
                    // the same uid brings the video back automatically.
                    ThreadPool.runOnUi(() -> stop());
                }
            }
        }
    };

    /**
     * Must be called before anything can render, because prepare and stop return early while
     * engine is null.
     */
    public void initPlayer(RtcEngine engine) {
        this.engine = engine;
        this.engine.addHandler(iRtcEngineEventHandler);
    }

    public void recoverLive() {
        // Calls prepare on the caller's thread, so the caller must be on the UI thread, since
        // prepare adds a view.
        if (AgoraUid > 0 && engine != null) {
            isStop = false;
            prepare(AgoraUid, 0);
        }
    }

    public void releasePlayer() {
        stop();
        if (this.engine != null)
            this.engine.removeHandler(iRtcEngineEventHandler);

    }

    public void stop() {
        if (engine == null) {
            return;
        }
        // Binding a null view to the uid detaches rendering for that stream before the SurfaceView
        // is removed from this layout.
        engine.setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_FIT, AgoraUid));
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    public void stopLive() {
        if (AgoraUid > 0 && engine != null) {
            isStop = true;
            stop();
        }

    }

    /**
     * Only changes which uid later events and calls refer to. A stream already being shown is not
     * rebound.
     */
    public void updateUid(int UId) {
        AgoraUid = UId;
    }
}
