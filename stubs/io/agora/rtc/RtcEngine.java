/*
 * Stand-in for Agora RTC's io.agora.rtc.RtcEngine (full-sdk 3.x): the real engine loads native
 * libraries and streams through Agora's cloud, neither of which can be had here. This one plays
 * the engine's part of watching a live channel and decodes nothing:
 * - the cloud's side is a static table of which broadcaster uid streams in which channel
 *   (startBroadcast / stopBroadcast, called by a call file, a test or a stand-in server);
 * - joinChannel answers 0 and goes CONNECTING, then CONNECTED with onJoinChannelSuccess; the
 *   channel's broadcaster then joins (onUserJoined) and its audio and video start (remote states
 *   DECODING, video STARTING first), unless they are muted locally;
 * - muting all remote audio or video reports the LOCAL_MUTED / LOCAL_UNMUTED state changes;
 * - leaveChannel reports onLeaveChannel and DISCONNECTED.
 * Callbacks reach every added handler on the main looper.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

    /** Channel name to the uid of the broadcaster streaming in it. */
    private static final Map<String, Integer> BROADCASTERS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static int sNextUid = 100000;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> mHandlers = new ArrayList<>();
    private int mConnectionState = Constants.CONNECTION_STATE_DISCONNECTED;
    private String mChannel;
    private long mJoinedAt;
    /** The broadcaster this engine has seen join, or 0. */
    private int mRemoteUid;
    private boolean mMuteVideo;
    private boolean mMuteAudio;
    /** Bumped by each join and leave, so callbacks posted for an earlier join are dropped. */
    private int mSession;

    private RtcEngine(IRtcEngineEventHandler handler) {
        if (handler != null) mHandlers.add(handler);
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new Exception("Failed to create RtcEngine: invalid app id");
        }
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static String getSdkVersion() {
        return "3.4.0 (stand-in)";
    }

    public static String getErrorDescription(int error) {
        if (error == Constants.ERR_INVALID_ARGUMENT) return "invalid argument";
        if (error == Constants.ERR_INVALID_APP_ID) return "invalid app id";
        return "error " + error;
    }

    /** The cloud's side: broadcaster uid starts streaming in channelName. */
    public static synchronized void startBroadcast(String channelName, int uid) {
        BROADCASTERS.put(channelName, uid);
        for (RtcEngine engine : ENGINES) {
            if (channelName.equals(engine.mChannel) && engine.mConnectionState == Constants.CONNECTION_STATE_CONNECTED) {
                engine.post(engine.mSession, () -> engine.remoteJoined(uid));
            }
        }
    }

    /** The cloud's side: the broadcaster of channelName stops streaming and leaves. */
    public static synchronized void stopBroadcast(String channelName) {
        Integer uid = BROADCASTERS.remove(channelName);
        if (uid == null) return;
        for (RtcEngine engine : ENGINES) {
            if (channelName.equals(engine.mChannel) && engine.mRemoteUid == uid) {
                engine.post(engine.mSession, () -> {
                    engine.mRemoteUid = 0;
                    for (IRtcEngineEventHandler h : engine.handlers()) {
                        h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_STOPPED, Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE, engine.elapsed());
                        h.onUserOffline(uid, Constants.USER_OFFLINE_QUIT);
                    }
                });
            }
        }
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        synchronized (mHandlers) {
            if (handler != null && !mHandlers.contains(handler)) mHandlers.add(handler);
        }
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        synchronized (mHandlers) {
            mHandlers.remove(handler);
        }
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        // Nothing is rendered, so a canvas only has to be given.
        return remote == null ? -Constants.ERR_INVALID_ARGUMENT : 0;
    }

    public int getConnectionState() {
        return mConnectionState;
    }

    public int renewToken(String token) {
        return TextUtils.isEmpty(token) ? -Constants.ERR_INVALID_ARGUMENT : 0;
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) return -Constants.ERR_INVALID_ARGUMENT;
        final int session = ++mSession;
        mChannel = channelName;
        mRemoteUid = 0;
        final int uid = optionalUid != 0 ? optionalUid : ++sNextUid;
        setConnectionState(session, Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING);
        post(session, () -> {
            mJoinedAt = SystemClock.elapsedRealtime();
            mConnectionState = Constants.CONNECTION_STATE_CONNECTED;
            for (IRtcEngineEventHandler h : handlers()) {
                h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
                h.onJoinChannelSuccess(channelName, uid, elapsed());
            }
            Integer broadcaster;
            synchronized (RtcEngine.class) {
                broadcaster = BROADCASTERS.get(channelName);
            }
            if (broadcaster != null) remoteJoined(broadcaster);
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (mConnectionState == Constants.CONNECTION_STATE_DISCONNECTED && mChannel == null) return 0;
        ++mSession;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = mJoinedAt == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
        stats.users = mRemoteUid != 0 ? 2 : 1;
        mChannel = null;
        mRemoteUid = 0;
        mJoinedAt = 0;
        mConnectionState = Constants.CONNECTION_STATE_DISCONNECTED;
        // Reported even when a new join follows at once, as the engine does, before that join's
        // callbacks.
        mMain.post(() -> {
            for (IRtcEngineEventHandler h : handlers()) {
                h.onLeaveChannel(stats);
                h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
            }
        });
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        if (mMuteVideo == muted) return 0;
        mMuteVideo = muted;
        final int uid = mRemoteUid;
        if (uid != 0) {
            post(mSession, () -> {
                for (IRtcEngineEventHandler h : handlers()) {
                    h.onRemoteVideoStateChanged(uid, muted ? Constants.REMOTE_VIDEO_STATE_STOPPED : Constants.REMOTE_VIDEO_STATE_DECODING,
                            muted ? Constants.REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED : Constants.REMOTE_VIDEO_STATE_REASON_LOCAL_UNMUTED, elapsed());
                }
            });
        }
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        if (mMuteAudio == muted) return 0;
        mMuteAudio = muted;
        final int uid = mRemoteUid;
        if (uid != 0) {
            post(mSession, () -> {
                for (IRtcEngineEventHandler h : handlers()) {
                    h.onRemoteAudioStateChanged(uid, muted ? Constants.REMOTE_AUDIO_STATE_STOPPED : Constants.REMOTE_AUDIO_STATE_DECODING,
                            muted ? Constants.REMOTE_AUDIO_REASON_LOCAL_MUTED : Constants.REMOTE_AUDIO_REASON_LOCAL_UNMUTED, elapsed());
                }
            });
        }
        return 0;
    }

    /** The channel's broadcaster is in the channel: it joins, and its streams start. */
    private void remoteJoined(int uid) {
        if (mRemoteUid == uid) return;
        mRemoteUid = uid;
        for (IRtcEngineEventHandler h : handlers()) {
            h.onUserJoined(uid, elapsed());
        }
        for (IRtcEngineEventHandler h : handlers()) {
            if (!mMuteAudio) {
                h.onRemoteAudioStateChanged(uid, Constants.REMOTE_AUDIO_STATE_DECODING, Constants.REMOTE_AUDIO_REASON_LOCAL_UNMUTED, elapsed());
            }
            if (!mMuteVideo) {
                h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_STARTING, Constants.REMOTE_VIDEO_STATE_REASON_INTERNAL, elapsed());
                h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_DECODING, Constants.REMOTE_VIDEO_STATE_REASON_INTERNAL, elapsed());
            }
        }
    }

    private void setConnectionState(int session, int state, int reason) {
        mConnectionState = state;
        post(session, () -> {
            for (IRtcEngineEventHandler h : handlers()) h.onConnectionStateChanged(state, reason);
        });
    }

    /** Runs r on the main looper unless a later join or leave has started meanwhile. */
    private void post(int session, Runnable r) {
        mMain.post(() -> {
            if (session == mSession) r.run();
        });
    }

    private List<IRtcEngineEventHandler> handlers() {
        synchronized (mHandlers) {
            return new ArrayList<>(mHandlers);
        }
    }

    private int elapsed() {
        return mJoinedAt == 0 ? 0 : (int) (SystemClock.elapsedRealtime() - mJoinedAt);
    }
}
