/*
 * Stand-in for Agora RTC's io.agora.rtc.RtcEngine (full-sdk 3.x): the real engine loads native
 * libraries and streams through Agora's cloud, neither of which can be had here. This one plays
 * the engine's part of watching a live channel and decodes nothing:
 * - the cloud's side is a static table of which broadcaster uids (a streamer, a streamer's camera)
 *   stream in which channel (startBroadcast / stopBroadcast, called by a call file, a test or a
 *   stand-in server);
 * - joinChannel answers 0 and goes CONNECTING, then CONNECTED with onJoinChannelSuccess; the
 *   channel's broadcasters then join (onUserJoined) and their audio and video start (remote states
 *   DECODING, video STARTING first), unless they are muted locally;
 * - muting all remote audio or video reports the LOCAL_MUTED / LOCAL_UNMUTED state changes;
 * - leaveChannel reports onLeaveChannel and DISCONNECTED.
 * - destroy releases every engine: they leave their channels and report nothing more.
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

    /** Channel name to the uids of the broadcasters streaming in it. */
    private static final Map<String, List<Integer>> BROADCASTERS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static int sNextUid = 100000;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> mHandlers = new ArrayList<>();
    private int mConnectionState = Constants.CONNECTION_STATE_DISCONNECTED;
    private String mChannel;
    private long mJoinedAt;
    /** The broadcasters this engine has seen join. */
    private final List<Integer> mRemoteUids = new ArrayList<>();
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
        List<Integer> uids = BROADCASTERS.computeIfAbsent(channelName, c -> new ArrayList<>());
        if (!uids.contains(uid)) uids.add(uid);
        for (RtcEngine engine : ENGINES) {
            if (channelName.equals(engine.mChannel) && engine.mConnectionState == Constants.CONNECTION_STATE_CONNECTED) {
                engine.post(engine.mSession, () -> engine.remoteJoined(uid));
            }
        }
    }

    /** The cloud's side: the broadcasters of channelName stop streaming and leave. */
    public static synchronized void stopBroadcast(String channelName) {
        List<Integer> uids = BROADCASTERS.remove(channelName);
        if (uids == null) return;
        for (RtcEngine engine : ENGINES) {
            if (!channelName.equals(engine.mChannel)) continue;
            for (int uid : uids) {
                engine.post(engine.mSession, () -> {
                    if (!engine.mRemoteUids.remove((Integer) uid)) return;
                    for (IRtcEngineEventHandler h : engine.handlers()) {
                        h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_STOPPED, Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE, engine.elapsed());
                        h.onUserOffline(uid, Constants.USER_OFFLINE_QUIT);
                    }
                });
            }
        }
    }

    /** Releases every engine: they leave their channels and report nothing more. */
    public static synchronized void destroy() {
        for (RtcEngine engine : ENGINES) {
            synchronized (engine) {
                ++engine.mSession;
                engine.mChannel = null;
                engine.mRemoteUids.clear();
                engine.mConnectionState = Constants.CONNECTION_STATE_DISCONNECTED;
            }
            synchronized (engine.mHandlers) {
                engine.mHandlers.clear();
            }
        }
        ENGINES.clear();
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
        mRemoteUids.clear();
        final int uid = optionalUid != 0 ? optionalUid : ++sNextUid;
        setConnectionState(session, Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING);
        post(session, () -> {
            mJoinedAt = SystemClock.elapsedRealtime();
            mConnectionState = Constants.CONNECTION_STATE_CONNECTED;
            for (IRtcEngineEventHandler h : handlers()) {
                h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
                h.onJoinChannelSuccess(channelName, uid, elapsed());
            }
            List<Integer> broadcasters;
            synchronized (RtcEngine.class) {
                broadcasters = new ArrayList<>(BROADCASTERS.getOrDefault(channelName, new ArrayList<>()));
            }
            for (int broadcaster : broadcasters) remoteJoined(broadcaster);
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (mConnectionState == Constants.CONNECTION_STATE_DISCONNECTED && mChannel == null) return 0;
        ++mSession;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = mJoinedAt == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
        stats.users = mRemoteUids.size() + 1;
        mChannel = null;
        mRemoteUids.clear();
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
        for (final int uid : mRemoteUids) {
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
        for (final int uid : mRemoteUids) {
            post(mSession, () -> {
                for (IRtcEngineEventHandler h : handlers()) {
                    h.onRemoteAudioStateChanged(uid, muted ? Constants.REMOTE_AUDIO_STATE_STOPPED : Constants.REMOTE_AUDIO_STATE_DECODING,
                            muted ? Constants.REMOTE_AUDIO_REASON_LOCAL_MUTED : Constants.REMOTE_AUDIO_REASON_LOCAL_UNMUTED, elapsed());
                }
            });
        }
        return 0;
    }

    /** A broadcaster of the channel is in the channel: it joins, and its streams start. */
    private void remoteJoined(int uid) {
        if (mRemoteUids.contains(uid)) return;
        mRemoteUids.add(uid);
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
