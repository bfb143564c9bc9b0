/*
 * Plays one remote Agora live stream inside a frame and lays a playback-status view over it. The
 * view must first be bound to a shared RtcEngine with init, which registers the event handler;
 * until then preparePlayerDataSource only records the channel name and streamer id and returns.
 * Engine callbacks for connection, remote audio, remote video and user events are turned into
 * PlayerStatus values by playerStatusChange. That method stores the status and posts the change to
 * the overlay and to an optional PlayerViewInterface. pause and setAudioMode mute remote streams,
 * and leaveChannel and release tear playback down.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSVideoPlayerLayout;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatPlayerView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.ToastUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于Agora视频播放同时兼容显示播放状态的的View,注意使用前需要调用{@link #init(RtcEngine engine)}
 */
public class AgoraVideoView extends FrameLayout {
    /**
     * Log tag: the fully qualified class name.
     */
    private static final String TAG = AgoraVideoView.class.getName();


    private CompatPlayerView mPlayStatusView;//放置在播放区中央的播放状态
    /**
     * Last status passed to playerStatusChange, and null until the first change. Engine callbacks
     * write it directly, so it can change off the UI thread.
     */
    private PlayerStatus status;
    /**
     * Read when each posted update runs. While it is false the overlay is no longer updated, but
     * the listener still is.
     */
    private boolean isShowStatus = true;

    /**
     * Null before init and after release. pause, setAudioMode and the join step of
     * preparePlayerDataSource return early while it is null.
     */
    private RtcEngine mRtcEngine;
    private GSSVideoPlayerLayout mPlayerView;
    /**
     * Compared with the uid in onUserJoined and onUserOffline. It stays 0 until
     * preparePlayerDataSource parses a non-empty id.
     */
    private int agoraStreamerID;//当前播放的Streamer id
    private String agoraChannelName;//当前播放的Streamer 频道名称
    private PlayerViewInterface mPlayerViewInterface;
    /**
     * Set before joinChannel and cleared on the UI thread by onJoinChannelSuccess or by
     * leaveChannel. While it is set, the next preparePlayerDataSource leaves the channel first,
     * even if the engine still reports itself disconnected.
     */
    private boolean mIsJoiningAgoraChannel;//当前是否正在加入Agora频道
    /**
     * Lets the stream-stopped callbacks tell a pause requested here apart from other local mutes.
     */
    private boolean isPause;//当前是否暂停拉取远端音视频流

    /**
     * Every constructor runs initView, so the child views exist however the view is created.
     */
    public AgoraVideoView(Context context) {
        super(context);
        initView();
    }


    public AgoraVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AgoraVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Posts to this view's queue because engine callbacks may arrive off the UI thread. It shows
     * only a debug toast.
     */
    private void Toast(String msg) {
        this.post(() -> {
            ToastUtils.debugToastShort(getContext(), msg);
        });
    }

    /**
     * Looks up localized text by key name through the LanguageUtils singleton.
     */
    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    private void initView() {
        // Inflates the layout into this frame, so both children are found with this view's
        // findViewById.
        inflate(getContext(), R.layout.gss_res_agora_video_layout, this);
        mPlayerView = findViewById(R.id.gvp_video_play_view);
        mPlayStatusView = findViewById(R.id.play_status_view);
        // When the status view reports a timeout, the overlay switches to the streamer-left state.
        mPlayStatusView.setTimeOutListener(view -> updatePlayerLeaveStatus());
    }

    /* 监听agora的events S */

    private final IRtcEngineEventHandler mIRtcEngineEventHandler = new IRtcEngineEventHandler() {

        /**
         * 连接丢失
         */
        @Override
        public void onConnectionLost() {
            // This does not change status by itself. onConnectionChanged acts only when the device
            // also has no network.
            super.onConnectionLost();
            onConnectionChanged(false);
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
            // Only CONNECTION_STATE_FAILED changes the player status, to ERROR with the localized
            // network-error text. The other states only log and show a debug toast.
            LogHelper.i(TAG, "onConnectionStateChanged -> state = " + state + ", reason = " + reason);
            if (state == Constants.CONNECTION_STATE_DISCONNECTED) {
                LogHelper.i(TAG, "网络连接断开_reason_" + reason);
                Toast("网络连接断开");
            } else if (state == Constants.CONNECTION_STATE_CONNECTING) {
                LogHelper.i(TAG, "建立网络连接中_reason_" + reason);
                Toast("建立网络连接中");
            } else if (state == Constants.CONNECTION_STATE_CONNECTED) {
                LogHelper.i(TAG, "网络已连接_reason_" + reason);
                Toast("网络已连接");
            } else if (state == Constants.CONNECTION_STATE_RECONNECTING) {
                LogHelper.i(TAG, "重新建立网络连接中_reason_" + reason);
                Toast("重新建立网络连接中");
            } else if (state == Constants.CONNECTION_STATE_FAILED) {
                LoganHelper.AgoraModuleReport("Agora_Player", "网络连接失败_reason_" + reason);
                playerStatusChange(PlayerStatus.ERROR, CompatPlayerView.PLAYER_NORMAL_STATUS, getString("gss_res_network_error"));
            }
        }

        @Override
        public void onError(int err) {
            LogHelper.i(TAG, "onError -> err = " + err);
            // Engine errors are only logged and toasted; the player status stays as it was.
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(getContext(), "onError -> err = " + err));
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogHelper.i(TAG, "onJoinChannelSuccess -> Chanel = " + channel + ", uid = " + uid);
            ThreadPool.runOnUi(() -> {
                // The join is complete, so a later preparePlayerDataSource no longer has to leave
                // a pending channel first.
                mIsJoiningAgoraChannel = false;
                ToastUtils.debugToastShort(getContext(), "onJoinChannelSuccess -> Chanel = " + channel + ", uid = " + uid);
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // Logs and toasts only; the status is not touched here.
            LogHelper.i(TAG, "onLeaveChannel -> users = " + stats.users);
            ThreadPool.runOnUi(() -> ToastUtils.debugToastShort(getContext(), "onLeaveChannel -> duration = " + stats.totalDuration));
        }

        /**
         * 当音频状态改变的时候回调的函数
         *
         * @param uid     远端用户ID
         * @param state   远端音频状态
         * @param reason  远端音频状态改变的原因，
         *                {@link Constants#REMOTE_AUDIO_REASON_LOCAL_MUTED} 本地用户停止接收远端音频流或本地用户禁用音频模块
         * @param elapsed
         */
        @Override
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);

            // Only the STOPPED state is handled; every other remote audio state is ignored.
            switch (state) {
                case Constants.REMOTE_AUDIO_STATE_STOPPED: // 远端音频播放停止
                    LogHelper.i(TAG, "onRemoteAudioStateChanged::" + reason);
                    // PAUSING is shown only when the stop comes from a local mute while isPause is
                    // set. A stop for any other reason leaves the status unchanged.
                    if (reason == Constants.REMOTE_AUDIO_REASON_LOCAL_MUTED && isPause) { // 本地用户停止接收远端音频流或本地用户禁用音频模块
                        playerStatusChange(PlayerStatus.PAUSING, CompatPlayerView.PLAYER_NORMAL_STATUS, null);
                    }
                    break;
            }
        }


        /**
         * state:远端视频流状态码
         * reason:远端视频流状态改变的原因
         * Constants.REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED:本地用户停止接收远端视频流或本地用户禁用视频模块
         * Constants.REMOTE_VIDEO_STATE_STARTING:本地用户已接收远端视频首包
         * Constants.REMOTE_VIDEO_STATE_DECODING:运行状态，远端视频流正在解码
         * Constants.REMOTE_VIDEO_STATE_FROZEN:远端视频流卡顿
         * Constants.REMOTE_VIDEO_STATE_FAILED:远端视频流播放失败
         * Constants.REMOTE_VIDEO_STATE_STOPPED:默认初始状态
         */
        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            // Mapping: FROZEN becomes LOADING with an empty description, FAILED becomes ERROR with
            // "reason_" plus the code (for example reason 3 gives "reason_3"), STARTING and
            // DECODING both become PLAYING, and STOPPED becomes PAUSING only for a local mute
            // during pause.
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            //video failed会走此接口
            if (state == Constants.REMOTE_VIDEO_STATE_FROZEN) {// 远端视频流卡顿
                LogHelper.i(TAG, "onRemoteVideoStateChanged_远端视频流卡顿_reason_" + reason);
                playerStatusChange(PlayerStatus.LOADING, CompatPlayerView.PLAYER_NORMAL_STATUS, "");
            } else if (state == Constants.REMOTE_VIDEO_STATE_FAILED) {// 远端视频流播放失败
                LoganHelper.AgoraModuleReport("Agora_Player", "onRemoteVideoStateChanged_远端视频流播放失败_reason_" + reason);
                playerStatusChange(PlayerStatus.ERROR, CompatPlayerView.PLAYER_NORMAL_STATUS, "reason_" + reason);
            } else if (state == Constants.REMOTE_VIDEO_STATE_DECODING) {// 远端视频流正在解码，正常播放
                LogHelper.i(TAG, "onRemoteVideoStateChanged_远端视频流正在解码，正常播放_reason_" + reason);
                playerStatusChange(PlayerStatus.PLAYING, CompatPlayerView.PLAYER_NORMAL_STATUS, null);
            } else if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {// 本地用户已接收远端视频首包
                LogHelper.i(TAG, "onRemoteVideoStateChanged_本地用户已接收远端视频首包_reason_" + reason);
                playerStatusChange(PlayerStatus.PLAYING, CompatPlayerView.PLAYER_NORMAL_STATUS, null);
            } else if (state == Constants.REMOTE_VIDEO_STATE_STOPPED) {// 默认初始状态
                LogHelper.i(TAG, "onRemoteVideoStateChanged_远端视频默认初始状态_reason_" + reason);
                if (reason == Constants.REMOTE_VIDEO_STATE_REASON_LOCAL_MUTED && isPause) {// 本地用户停止接收远端视频流或本地用户禁用视频模块
                    playerStatusChange(PlayerStatus.PAUSING, CompatPlayerView.PLAYER_NORMAL_STATUS, null);
                }
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            LogHelper.i(TAG, "onUserJoined -> uid = " + uid);
            // Events for any uid other than the current streamer are only logged as warnings. For
            // the streamer, the listener's onAgoraUserJoin runs on the UI thread.
            if (agoraStreamerID == uid) {
                ThreadPool.runOnUi(() -> {
                    ToastUtils.debugToastShort(getContext(), "onUserJoined -> uid = " + uid);
                    if (mPlayerViewInterface != null) mPlayerViewInterface.onAgoraUserJoin();
                });
            } else {
                LoganHelper.w("STREAM ERROR :: method[onUserJoined], joined user->" + agoraStreamerID + ", joining user-> " + uid + ", ChannelName: [" + agoraChannelName + "]");
            }
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            super.onUserOffline(uid, reason);
            LogHelper.i(TAG, "onUserOffline -> uid = " + uid + ", reason = " + reason);
            // The streamer going offline shows END with the leave code and the anchor-shift text.
            // Other users going offline are only logged.
            if (agoraStreamerID == uid) {
                updatePlayerLeaveStatus();
            } else {
                LoganHelper.w("STREAM ERROR :: method[onUserOffline], offline user->" + agoraStreamerID + ", offingline user-> " + uid + ", ChannelName: [" + agoraChannelName + "]");
            }
        }
    };

    /**
     * Acts only on a lost connection with no device network. It shows PAUSING with the
     * network-error code, which isPlayNetWorkError later checks, then leaves the channel and stops
     * the player. Without an engine, only the status changes.
     */
    private void onConnectionChanged(boolean connectionStateBool) {
        if (!connectionStateBool && !NetworkUtils.isNetworkAvaialble(getContext())) {
            LoganHelper.AgoraModuleReport("Agora_Player", "net error");
            playerStatusChange(PlayerStatus.PAUSING, CompatPlayerView.PLAYER_NET_WORK_ERROR_STATUS, "net error");
            if (mRtcEngine != null) {
                mRtcEngine.leaveChannel();
                mPlayerView.stop();
            }
        }
    }
    /* 监听agora的events E */

    private void playerStatusChange(PlayerStatus temp, int reason, String desc) {
        // The field is set at once on the calling thread while the view work is posted, so
        // getPlaybackState can return the new value before the overlay redraws.
        status = temp;
        post(() -> {
            if (isShowStatus) mPlayStatusView.updateCompatView(temp, reason, desc);
            if (mPlayerViewInterface != null)
                mPlayerViewInterface.playerStatusChange(this, temp, reason, desc);
        });
    }

    @Nullable
    public PlayerStatus getPlaybackState() {
        return status;
    }

    /**
     * Sets audio mode on the shared AgoraVideoInstance singleton only; this view's engine is not
     * touched.
     */
    public void hideSurfaceView() {
        AgoraVideoInstance.getInstance().setAudioMode(true);
    }

    /**
     * 初始化当前View(进行播放器的初始化等)
     *
     * @param engine 全局唯一引擎
     */
    public void init(RtcEngine engine) {
        // A null engine is ignored and the view stays unbound.
        if (engine == null)
            return;
        mRtcEngine = engine;
        // The handler added here is removed in release, so each init should be paired with a
        // release.
        mRtcEngine.addHandler(mIRtcEngineEventHandler);
        mPlayerView.initPlayer(mRtcEngine);
    }

    public void initData(LifecycleOwner owner) {
        mPlayStatusView.initData(owner);
    }

    /**
     * True after onConnectionChanged has shown the network-error code, judged by the code the
     * status view holds.
     */
    public boolean isPlayNetWorkError() {
        return mPlayStatusView.getCode() == CompatPlayerView.PLAYER_NET_WORK_ERROR_STATUS;
    }

    public void leaveChannel() {
        // The overlay moves to delayed loading and the local player stops before the engine is
        // asked to leave.
        playerStatusChange(PlayerStatus.LOADING, CompatPlayerView.PLAYER_LOADING_DELAY_STATUS, "");
        mPlayerView.stop();

        // Leaves only while the engine is not already disconnected, and clears the joining flag
        // only in that case.
        if (mRtcEngine != null && mRtcEngine.getConnectionState() != Constants.CONNECTION_STATE_DISCONNECTED) {
            mRtcEngine.leaveChannel();
            mIsJoiningAgoraChannel = false;
        }
    }

    /**
     * 该方法用于控制Agora频道的视频数据暂停拉取
     *
     * @param isPause true-暂停，false-恢复
     */
    public void pause(boolean isPause) {
        // Does nothing before init. isPause is stored before muting so the resulting LOCAL_MUTED
        // stop callbacks map to PAUSING. On resume, PLAYING comes only from later video-state
        // callbacks.
        if (mRtcEngine == null) return;
        this.isPause = isPause;

        mRtcEngine.muteAllRemoteVideoStreams(isPause);
        mRtcEngine.muteAllRemoteAudioStreams(isPause);
    }

    /**
     * 开始播放
     *
     * @param userId        当前App用户id
     * @param streamerId    当前主播id
     * @param accessToken   access token
     * @param agoraName     加入频道名
     */
    public void preparePlayerDataSource(String userId, String streamerId, String accessToken, String agoraName) {
        // 设置当前播放的主播的channel name
        this.agoraChannelName = agoraName;

        // check streamer id
        if (TextUtils.isEmpty(streamerId)) return;
        // Parsed as a decimal int, so "1024" gives 1024. A non-numeric id throws
        // NumberFormatException. The id is stored even without an engine, so the uid filters in
        // the handler still use it.
        agoraStreamerID = Integer.parseInt(streamerId);
        if (mRtcEngine == null) return;

        // Leaves the previous channel whenever the engine is connected in any way or an earlier
        // join is still pending.
        if (mRtcEngine.getConnectionState() != Constants.CONNECTION_STATE_DISCONNECTED || mIsJoiningAgoraChannel) {
            mRtcEngine.leaveChannel();// 退出上一个房间
        }

        mIsJoiningAgoraChannel = true;
        mPlayerView.updateUid(agoraStreamerID);
        // An empty userId joins with uid 0; otherwise the id is parsed like the streamer id.
        int app_uid = TextUtils.isEmpty(userId) ? 0 : Integer.parseInt(userId);

        JSONObject trackerObj = new JSONObject();
        try {
            // Passed as a JSON string to setParameters before joining. A failure here only prints
            // the stack trace, and the join still goes ahead.
            trackerObj.put("che.audio.live_for_comm", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //设置SDK参数并开启双流模式
        mRtcEngine.setParameters(trackerObj.toString());
        // Dual-stream mode is enabled before joinChannel, so it already applies when the join
        // happens.
        mRtcEngine.enableDualStreamMode(true);
        // 加入当前频道
        int mExceptionCode = mRtcEngine.joinChannel(accessToken, agoraName, "", app_uid);
        // A non-zero return is a negative error code. Math.abs turns it into the positive code
        // that getErrorDescription expects (for example -2 becomes 2), and ERROR is shown. The
        // joining flag stays set, so the next prepare leaves first.
        if (mExceptionCode != 0) {
            updatePlayerErrorStatus(RtcEngine.getErrorDescription(Math.abs(mExceptionCode)));
        }
    }

    /**
     * 释放播放器，移除引擎事件监听
     */
    public void release() {
        // Releases the player and unregisters the handler. Because the engine reference is
        // dropped, init must run again before playback; until then pause, setAudioMode and
        // preparePlayerDataSource stop early.
        if (mPlayerView != null) {
            mPlayerView.releasePlayer();
        }
        if (mRtcEngine != null) {
            mRtcEngine.removeHandler(mIRtcEngineEventHandler);
            mRtcEngine = null;
        }
    }

    public void setAudioMode(boolean isMute) {
        // The mode is always recorded on the singleton, even before init.
        AgoraVideoInstance.getInstance().setAudioMode(isMute);

        if (mRtcEngine == null) return;
        // While paused, remote video is already muted by pause, so unmuting here is skipped. Only
        // video is muted; remote audio is not touched.
        if (isPause) return;
        mRtcEngine.muteAllRemoteVideoStreams(isMute);
    }

    public void setPlayerStatusVisible(boolean isShow) {
        isShowStatus = isShow;
        // GONE removes the overlay from layout as well as hiding it.
        mPlayStatusView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setPlayerViewInterface(PlayerViewInterface info) {
        this.mPlayerViewInterface = info;
    }


    public void setRefreshListener(OnClickListener onClickListener) {
        mPlayStatusView.setRefreshListener(onClickListener);
    }

    public void setResumeListener(OnClickListener operateStatusRefresh) {
        mPlayStatusView.setResumeListener(view -> {
            // Without network, a centred toast with the localized error is shown and the caller's
            // click listener does not run.
            if (!NetworkUtils.isNetworkAvaialble(getContext())) {
                toast(getString("gss_res_network_error"));
            } else {
                operateStatusRefresh.onClick(view);
            }
        });
    }

    public void startLivePlayer() {
        // Resuming and stopping the live stream are passed straight to the player layout.
        mPlayerView.recoverLive();
    }

    public void stopLivePlayer() {
        mPlayerView.stopLive();
    }

    public void toast(String noNetWorkWarn) {
        // Posted so it may be called from any thread; the toast is centred on this view.
        post(() -> ToastUtils.toastVideoCenter(getContext(), this, noNetWorkWarn));
    }

    public void updatePlayerEndStatus(String content) {
        // END with the normal code and the caller's text as the description.
        playerStatusChange(PlayerStatus.END, CompatPlayerView.PLAYER_NORMAL_STATUS, content);
    }

    public void updatePlayerErrorStatus(String errorDetail) {
        playerStatusChange(PlayerStatus.ERROR, CompatPlayerView.PLAYER_NORMAL_STATUS, errorDetail);
    }

    public void updatePlayerLeaveStatus() {
        // The leave and offline variants both report END, but with different codes and localized
        // texts, so the overlay can tell them apart.
        playerStatusChange(PlayerStatus.END, CompatPlayerView.PLAYER_LEAVE_STATUS, getString("gss_res_anchor_shift_hint"));
    }

    public void updatePlayerOfflineStatus() {
        playerStatusChange(PlayerStatus.END, CompatPlayerView.PLAYER_OFFLINE_STATUS, getString("gss_res_anchor_offline_hint"));
    }

    public void updatePlayerPauseStatus() {
        // Same PAUSING state the mute callbacks produce, set here directly without touching the
        // engine.
        playerStatusChange(PlayerStatus.PAUSING, CompatPlayerView.PLAYER_NORMAL_STATUS, null);
    }


    /**
     * Both methods are called on the UI thread through post or ThreadPool.runOnUi. arg1 carries
     * the CompatPlayerView code, and info may be null or empty. onAgoraUserJoin is a no-op by
     * default and fires only for the current streamer's uid.
     */
    public interface PlayerViewInterface {

        void playerStatusChange(AgoraVideoView agoraPlayerView, PlayerStatus status, int arg1, @Nullable String info);

        default void onAgoraUserJoin(){}
    }

}
