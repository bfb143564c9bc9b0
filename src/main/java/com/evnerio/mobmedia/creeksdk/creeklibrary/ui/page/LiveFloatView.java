/*
 * A floating live-video window that shows one remote stream from an Agora RtcEngine, with
 * tap-revealed buttons to open the live room or close the window. initPlayer obtains the engine
 * and registers the event handler; startVideoPlayer and stopVideoPlayer attach and detach a
 * SurfaceView for the current uid, and releasePlayer undoes the registration. Engine callbacks
 * update mFloatLiveState and switch between the video and an error overlay, and isShowFloatLive
 * reads that state. Navigation and closing are delegated to a LiveFloatViewInterface set by the
 * host.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.AuthBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoInstance;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.threadpool.ThreadPool;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.DragView;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 直播窗
 */
public class LiveFloatView extends FrameLayout implements DragView.OnDragViewClickListener, View.OnClickListener {

    /**
     * Message code for the Handler, used both for the delayed auto-hide and for an immediate hide.
     */
    private final int MESSAGE_WHAT_HIDE_VIEW = 0x00010001;//延迟隐藏按钮

    private DragView mDragView;
    private FrameLayout mVideoPlayer;//视频渲染
    private TextView mErrorText;//错误提示
    private View mGoLiveBtn;//直播间按钮
    private View mCloseLiveBtn;//关闭直播间按钮

    private RtcEngine engine; //声网组件

    private int uid; //远端uid

    /**
     * Holds 0 after a failed initPlayer, 5 after a connection state of 5, leaving the channel or
     * the tracked user going offline, and otherwise the raw remote video state from
     * onRemoteVideoStateChanged.
     */
    private int mFloatLiveState;//主播状态
    private LiveFloatViewInterface mLiveFloatViewInterface;

    /**
     * Bound to the looper of the thread that builds the view. The base dispatch runs first, then
     * the hide message makes both control buttons GONE.
     */
    private final Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MESSAGE_WHAT_HIDE_VIEW) {
                mGoLiveBtn.setVisibility(GONE);
                mCloseLiveBtn.setVisibility(GONE);
            }
        }
    };

    public LiveFloatView(Context context) {
        super(context);
        initView();
    }

    public LiveFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void hideControlView() {
        // Hides only if a button is showing. Any pending delayed hide is removed first, so the
        // immediate message is the only one queued.
        if ((mGoLiveBtn != null && mGoLiveBtn.getVisibility() == VISIBLE) || (mCloseLiveBtn != null && mCloseLiveBtn.getVisibility() == VISIBLE)) {
            if (mHandler != null) {
                mHandler.removeMessages(MESSAGE_WHAT_HIDE_VIEW);
                mHandler.sendEmptyMessage(MESSAGE_WHAT_HIDE_VIEW);
            }
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.gss_res_live_float_layout, this);
        mVideoPlayer = findViewById(R.id.gvp_video_play_view);

        mDragView = findViewById(R.id.dv_float_drag_view);
        mDragView.setOnDragViewClickListener(this);

        mErrorText = findViewById(R.id.tv_error_text_view);

        mGoLiveBtn = findViewById(R.id.view_go_live_btn);
        mGoLiveBtn.setOnClickListener(this);

        mCloseLiveBtn = findViewById(R.id.view_close_live_btn);
        mCloseLiveBtn.setOnClickListener(this);
    }

    private void showControlView() {
        // Acts only when both buttons are hidden, so repeated taps while they show do not restart
        // the 5000 ms timer. The earlier message is dropped before queuing the new one.
        if (mGoLiveBtn != null && mGoLiveBtn.getVisibility() != VISIBLE
                && mCloseLiveBtn != null && mCloseLiveBtn.getVisibility() != VISIBLE) {
            mGoLiveBtn.setVisibility(VISIBLE);
            mCloseLiveBtn.setVisibility(VISIBLE);
            if (mHandler != null) {
                mHandler.removeMessages(MESSAGE_WHAT_HIDE_VIEW);
                mHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_HIDE_VIEW, 5000);
            }
        }
    }

    /**
     * 显示错误
     */
    private void showLiveError(String msg) {
        // Posted to the view's message queue, so callers on other threads can use it. An empty or
        // null msg shows the localized offline text on one background color, while other text gets
        // a different background.
        post(() -> {
            if (mErrorText != null) {
                mErrorText.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(msg)) {
                    mErrorText.setBackgroundResource(R.color.gss_rescolor_00454545);
                    mErrorText.setText(LanguageUtils.getInstance().getString("gss_res_float_live_offline_text"));
                } else {
                    mErrorText.setBackgroundResource(R.color.gss_rescolor_80000000);
                    mErrorText.setText(msg);
                }
            }
        });

    }

    /**
     * 显示直播画面
     */
    private void showLivePlayer() {
        // Hiding the overlay reveals the video container underneath. The GONE check only skips a
        // redundant call.
        post(() -> {
            if (mErrorText != null && mErrorText.getVisibility() != GONE) {
                mErrorText.setVisibility(GONE);
            }
        });
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges inclusive. Example:
     * a view at (100,200) sized 50x40 contains raw x 150 but not 151.
     */
    public boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getRawX() < x || ev.getRawX() > x + view.getWidth() || ev.getRawY() < y || ev.getRawY() > y + view.getHeight());
    }

    /**
     * 初始化时，可以初始化播放器
     */
    public void initPlayer() {
        // With no AuthBean or no engine, the engine is cleared and the state set to 0, so
        // isShowFloatLive returns false and the start and stop calls return early.
        AuthBean authBean = GSSLib.getAuthBean();
        if (authBean != null) {
            RtcEngine rtcEngine = AgoraVideoInstance.getInstance().initStreamComponent(getContext(), authBean.getAgoraAppID());
            if (rtcEngine != null) {
                this.engine = rtcEngine;
                engine.addHandler(iRtcEngineEventHandler);
                return;
            }
        }
        this.engine = null;
        mFloatLiveState = 0;
    }


    /**
     * 外部调用，判断是否需要显示窗口
     */
    public boolean isShowFloatLive() {
        // Only states 1, 2 and 3 count as showing. For example, a remote video state of 4 or the
        // offline value 5 makes this false.
        return mFloatLiveState == 1 ||
                mFloatLiveState == 2 ||
                mFloatLiveState == 3;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //进入直播间
        if (id == R.id.view_go_live_btn) {
            // Rendering is detached before the host opens the live room, and the same happens on a
            // double tap.
            stopVideoPlayer();
            if (mLiveFloatViewInterface != null) {
                mLiveFloatViewInterface.callBackLiveRoom();
            }
        } else if (id == R.id.view_close_live_btn) {
            //关闭窗口
            if (mLiveFloatViewInterface != null) {
                mLiveFloatViewInterface.close();
            }
        }
    }

    @Override
    public void onDoubleViewClick(View view) {
        stopVideoPlayer();
        if (mLiveFloatViewInterface != null) {
            mLiveFloatViewInterface.callBackLiveRoom();
        }
    }

    @Override
    public void onDragViewClick(View view) {
        showControlView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only touches outside the drag view hide the buttons. Returning the superclass result
        // leaves touch dispatch unchanged.
        if (mDragView != null && !inRangeOfView(mDragView, ev)) {
            hideControlView();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // When the window becomes GONE the drag view is reset, so the next showing starts from its
        // initial position.
        if (visibility == GONE) {
            if (mDragView != null) {
                mDragView.initPosition();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 页面离开时，可以释放播放器资源
     */
    public void releasePlayer() {
        // The handler is removed so later engine callbacks no longer update this view. The engine
        // itself stays referenced.
        stopVideoPlayer();
        if (engine != null) {
            engine.removeHandler(iRtcEngineEventHandler);
        }
    }

    public void setLiveFloatViewInterface(LiveFloatViewInterface liveFloatViewInterface) {
        this.mLiveFloatViewInterface = liveFloatViewInterface;
    }

    /**
     * Updates only the uid that callbacks compare against and no rendering. startVideoPlayer sets
     * it as well.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * 开始视频渲染
     *
     * @param uid 主播uid
     */
    public void startVideoPlayer(int uid) {
        if (engine == null) return;
        // Detaches any previous canvas and SurfaceView first, so the container holds one surface.
        stopVideoPlayer();
        this.uid = uid;
        SurfaceView surfaceView = AgoraVideoInstance.getInstance().getSurfaceView(getContext());
        mVideoPlayer.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        engine.setRemoteVideoStreamType(uid, 1);
        engine.setupRemoteVideo(new VideoCanvas(surfaceView, 2, uid));
    }

    /**
     * 停止视频渲染
     */
    public void stopVideoPlayer() {
        if (engine == null) return;
        // A canvas with a null view is passed for the current uid, so stopping must happen before
        // uid is replaced.
        engine.setupRemoteVideo(new VideoCanvas(null, 2, uid));
        if (mVideoPlayer != null && mVideoPlayer.getChildCount() > 0) {
            mVideoPlayer.removeAllViews();
        }
    }

    private final IRtcEngineEventHandler iRtcEngineEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onConnectionStateChanged(int state, int reason) {
            //连接失败时显示离线提示
            ThreadPool.runOnUi(() -> {
                // Only a connection state of 5 changes anything: the offline overlay and state 5.
                if (state == 5) {
                    showLiveError(null);
                    mFloatLiveState = 5;
                }
            });
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            ThreadPool.runOnUi(() -> {
                mFloatLiveState = 5;
                stopVideoPlayer();
                showLiveError(null);
            });
        }

        /**
         * 远端视频状态改变
         *
         * @param uid      当前改变的用户uid
         * @param state    当前的视频状态
         * @param reason   视频状态改变的原因
         * @param elapsed  回调参数
         */
        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            // Events for other users are ignored. The comparison uses the uid at callback time,
            // before the hop to the UI thread.
            if (LiveFloatView.this.uid != uid) return;
            ThreadPool.runOnUi(() -> {
                // The state is stored before branching, so isShowFloatLive reflects states 0 and 4
                // as well, even when no branch shows anything.
                mFloatLiveState = state;
                if (state == 4) {
                    //播放失败
                    showLiveError(null);
                } else if (state == 2 || state == 1) {
                    //直播中
                    showLivePlayer();
                } else if (state == 0 && reason == 5) {
                    //停止发流或者视频禁用
                    showLiveError(LanguageUtils.getInstance().getString("gss_res_live_float_camera_lost_status"));
                }
            });
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            // This check runs for any joining user, not only the tracked uid. Rendering starts
            // only when the uid matches and the SDK streaming status is the float mode.
            if (GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Float) {
                showLivePlayer();
            }

            //开始接收声网的流
            if (LiveFloatView.this.uid == uid && GSSLib.sCurrentStreamingStatus == GSSLib.StreamingStatus.GSS_StreamingStatus_Float) {
                ThreadPool.runOnUi(() -> startVideoPlayer(uid));
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            // Only the tracked user going offline stops rendering and shows the offline overlay.
            if (LiveFloatView.this.uid == uid) {
                ThreadPool.runOnUi(() -> {
                    stopVideoPlayer();
                    showLiveError(null);
                    mFloatLiveState = 5;
                });
            }
        }
    };

    /**
     * Package-private, so hosts must be declared in this package. The go-live button and a double
     * tap call callBackLiveRoom, and the close button calls close.
     */
    interface LiveFloatViewInterface {
        /**
         * 进入直播间
         */
        void callBackLiveRoom();

        /**
         * 关闭窗口
         */
        void close();

    }
}
