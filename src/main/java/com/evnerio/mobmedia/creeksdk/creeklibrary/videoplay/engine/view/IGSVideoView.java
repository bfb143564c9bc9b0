/*
 * Drives a video view's on-screen controls from a numeric player state: setStateAndUi stores the
 * state and runs side effects such as releasing the player or starting the progress timer, then
 * resolveUIState picks a changeUiTo* layout and arms or cancels auto-hide. Two self-reposting
 * Runnables share the postDismiss and postProgress flags: one hides the controls after
 * dismissControlTime, the other refreshes the seek bar and time labels every second. Touches go
 * through a GestureDetector to onClickUiToggle, which flips the controls using controlViewVisible.
 * Playback commands go to the VideoPlayManager singleton, and visibility changes are mirrored to
 * an optional ControlUIChangeListener.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.VideoPlayManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.VideoViewBridge;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener.ControlUIChangeListener;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.listener.VideoProgressListener;

import java.util.Formatter;
import java.util.Locale;

/**
 * Player states used below: 0 normal, 1 preparing, 2 playing, 3 playing buffering,
 * 5 pause, 6 auto complete, 7 error.
 */
public class IGSVideoView extends IGSBaseVideoView implements SeekBar.OnSeekBarChangeListener {

    /**
     * While true, dismissControlTask reposts itself after each run; cancelDismissControlViewTimer
     * clears it so the loop stops.
     */
    protected boolean postDismiss = false;
    /**
     * Delay in milliseconds before the controls auto-hide, used both for the first post and for
     * each repost.
     */
    protected int dismissControlTime = 5000;
    /**
     * While true, progressTask reposts itself every second; cancelProgressTimer clears it.
     */
    protected boolean postProgress = false;
    /**
     * True while the user drags the seek bar, so setProgressAndTime leaves the bar and labels
     * alone and the thumb is not pulled back to the playing position.
     */
    protected boolean hadSeekTouch = false;

    /**
     * When false, the bottom bar is kept GONE and never animated, though controlViewVisible still
     * records what was asked for.
     */
    private boolean withBottomControlView = false;

    /**
     * Tracks whether the controls are logically shown; onClickUiToggle reads it to decide between
     * the show and clear layouts.
     */
    private boolean controlViewVisible = false;

    private LinearLayout layoutBottom;
    private ImageView imgCover;
    private TextView textCurrentTime;
    private SeekBar progressBar;
    private TextView textTotalTime;
    private ImageView btnStart;
    private LoadingView loadingView;

    private VideoProgressListener videoProgressListener;

    /**
     * 控制层 UI改变 监听接口
     */
    private ControlUIChangeListener uiChangeListener;

    /**
     * 创建定时去掉 控制Bar任务
     */
    Runnable dismissControlTask = new Runnable() {
        @Override
        public void run() {
            // Normal, error and complete states are skipped, so their controls stay on screen; in
            // every other state the widgets are hidden and, while postDismiss holds, the hide is
            // repeated after another dismissControlTime.
            if (mCurrentState != 0 && mCurrentState != 7 && mCurrentState != 6) {
                if (getContext() != null) {
                    hideAllWidget();
                }
                if (postDismiss) {
                    postDelayed(this, dismissControlTime);
                }
            }
        }
    };

    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Only playing and paused states refresh, passing the last buffer percentage from
            // onBufferingUpdate so the secondary progress is kept.
            if (mCurrentState == 2 || mCurrentState == 5) {
                setTextAndProgress(mBufferPoint, false);
            }
            if (postProgress) {
                postDelayed(this, 1000);
            }
        }
    };

    public IGSVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IGSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IGSVideoView(Context context) {
        super(context);
    }

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here; the application context is used.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onClickUiToggle(e);
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap while playing shows the controls and restarts the auto-hide countdown,
            // then the listener is told either way.
            if (mCurrentState == 2) {
                changeUiToPlayingShow();
                startDismissControlViewTimer();
            }
            if (uiChangeListener != null) {
                uiChangeListener.onDoubleTap();
            }
            return super.onDoubleTap(e);
        }


        @Override
        public void onLongPress(MotionEvent e) {
            onClickUiToggle(e);
            super.onLongPress(e);
        }
    });

    @Override
    public void initViews() {
        // The bottom bar starts GONE, so the first request to show it goes through the visibility
        // check in setViewShowState.
        imgCover = rootView.findViewById(R.id.img_cover);
        layoutBottom = rootView.findViewById(R.id.layout_bottom);
        layoutBottom.setVisibility(GONE);
        textCurrentTime = rootView.findViewById(R.id.current);
        progressBar = rootView.findViewById(R.id.progress);
        textTotalTime = rootView.findViewById(R.id.total);
        btnStart = rootView.findViewById(R.id.btn_start);
        loadingView = rootView.findViewById(R.id.view_loading);

        setClickListener();
    }

    private void setClickListener() {
        // The seek bar reports drags to this class, which shows the dragged time and seeks on
        // release.
        if (null != progressBar)
            progressBar.setOnSeekBarChangeListener(this);
        btnStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.e("videoView", "btnStart click ");
                clickStartIcon();
            }
        });

        // Returning true consumes every touch on the root view, so the gesture detector receives
        // full down/up sequences and can recognise taps, double taps and long presses.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private void showOrHideBottomLayout(final int visibility){
        // The flag is set before the withBottomControlView check, so toggling logic works even
        // when the bar itself stays hidden.
        controlViewVisible = visibility == View.VISIBLE;

        if(!withBottomControlView){
            layoutBottom.setVisibility(View.GONE);
            return;
        }

        // Showing slides the bar from its own height below to 0; hiding slides from 0 down by its
        // height.
        final float tranY = (visibility == View.VISIBLE)?layoutBottom.getHeight():0;
        final float targretY = (visibility != View.VISIBLE)?layoutBottom.getHeight():0;

        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutBottom,"translationY",tranY,targretY);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The final visibility is applied only when the slide ends, so a hidden bar is
                // visible while it slides out.
                layoutBottom.setVisibility(visibility);
            }
            @Override
            public void onAnimationStart(Animator animation) {
                // The bar is made visible at the start so the slide-in can be seen even if it was
                // GONE or INVISIBLE.
                layoutBottom.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public static String stringForTime(int timeMs) {
        // Zero, negative and values of a day or more all print "00:00".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Example: 3725000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2, hours 1, printed as
        // "1:02:05"; 65000 ms has no hours and prints "01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Clearing the flag as well as removing the callback stops a task already running from
     * reposting itself.
     */
    public void cancelDismissControlViewTimer() {
        postDismiss = false;
        removeCallbacks(dismissControlTask);
    }

    protected void cancelProgressTimer() {
        postProgress = false;
        removeCallbacks(progressTask);
    }

    /**
     * Hides all four widgets and tells the listener to hide its top, bottom and error areas; the
     * pause and playing clear layouts reuse this.
     */
    @Override
    protected void changeUiToClear() {
        setViewShowState(layoutBottom, INVISIBLE);
        setViewShowState(btnStart, INVISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(GONE);
            uiChangeListener.onBottomUIChange(GONE);
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    protected void changeUiToCompleteClear() {
        setViewShowState(layoutBottom, INVISIBLE);
        setViewShowState(btnStart, VISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(GONE);
            uiChangeListener.onBottomUIChange(GONE);
            // Each layout passes whether the state is playing, so the listener can choose a play
            // or pause image.
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        // The cover image is shown again at completion along with the start button and controls.
        setViewShowState(layoutBottom, VISIBLE);
        setViewShowState(btnStart, VISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, VISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(VISIBLE);
            uiChangeListener.onBottomUIChange(VISIBLE);
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onComplete();
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    protected void changeUiToError() {
        // Only the start button stays visible on error, so the user can retry through
        // clickStartIcon.
        setViewShowState(layoutBottom, INVISIBLE);
        setViewShowState(btnStart, VISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(GONE);
            uiChangeListener.onBottomUIChange(GONE);
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onVideoError(VISIBLE);
        }
    }

    @Override
    protected void changeUiToNormal() {
        setViewShowState(layoutBottom, VISIBLE);
        setViewShowState(btnStart, VISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, VISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(VISIBLE);
            uiChangeListener.onBottomUIChange(VISIBLE);
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    protected void changeUiToPauseClear() {
        changeUiToClear();
    }

    @Override
    protected void changeUiToPauseShow() {
        setViewShowState(layoutBottom, VISIBLE);
        setViewShowState(btnStart, VISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(VISIBLE);
            uiChangeListener.onBottomUIChange(VISIBLE);
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onVideoError(GONE);
        }
    }

    /**
     * Used by videoPauseWithOutControlView: the bar is GONE rather than INVISIBLE and only the
     * start button shows.
     */
    public void changeUiToPauseWithOutControlView(){
        setViewShowState(layoutBottom, GONE);
        setViewShowState(btnStart, VISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(GONE);
            uiChangeListener.onBottomUIChange(GONE);
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onVideoError(GONE);
        }
    }

    /**
     * Every widget is set GONE, so a resumed video plays with no overlay at all.
     */
    public void changeUiToPlayWithoutControlView(){
        setViewShowState(layoutBottom, GONE);
        setViewShowState(btnStart, GONE);
        setViewShowState(loadingView, GONE);
        setViewShowState(imgCover, GONE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(GONE);
            uiChangeListener.onBottomUIChange(GONE);
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        setViewShowState(layoutBottom, INVISIBLE);
        setViewShowState(btnStart, INVISIBLE);
        // The loading view is visible in both buffering layouts, while the start button is hidden.
        setViewShowState(loadingView, VISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(GONE);
            uiChangeListener.onBottomUIChange(GONE);
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(layoutBottom, VISIBLE);
        setViewShowState(btnStart, INVISIBLE);
        setViewShowState(loadingView, VISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(VISIBLE);
            uiChangeListener.onBottomUIChange(VISIBLE);
            uiChangeListener.onVideoError(GONE);
        }
    }

    public ImageView getImgCover() {
        return imgCover;
    }

    @Override
    protected void changeUiToPlayingClear() {
        changeUiToClear();
    }

    @Override
    protected void changeUiToPlayingShow() {
        setViewShowState(layoutBottom, VISIBLE);
        setViewShowState(btnStart, INVISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(VISIBLE);
            uiChangeListener.onBottomUIChange(VISIBLE);
            uiChangeListener.updateStartImage(mCurrentState == 2);
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    protected void changeUiToPreparingClear() {
        setViewShowState(layoutBottom, INVISIBLE);
        setViewShowState(btnStart, INVISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(GONE);
            uiChangeListener.onBottomUIChange(GONE);
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        setViewShowState(layoutBottom, VISIBLE);
        setViewShowState(btnStart, INVISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        // While preparing, the cover stays visible behind the controls and the loading view is
        // hidden.
        setViewShowState(imgCover, VISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(VISIBLE);
            uiChangeListener.onBottomUIChange(VISIBLE);
            uiChangeListener.onVideoError(GONE);
        }

    }

    public void clickStartIcon() {
        // Without a URL the button does nothing.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Normal, error and complete states start from scratch through startButtonLogic; playing
        // pauses; paused resumes; preparing and buffering taps are ignored.
        if (mCurrentState == 0 || mCurrentState == 7) {
            startButtonLogic();
        } else if (mCurrentState == 2) {
            try {
                onVideoPause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pause is committed through setStateAndUi, which restarts the progress timer and
            // shows the pause layout even if onVideoPause threw.
            setStateAndUi(5);
        } else if (mCurrentState == 5) {
            // If the video was never played and no start-after-prepare is pending, that flow is
            // triggered first before the manager is told to start.
            if (!mHadPlay && !mStartAfterPrepared) {
                //第一次播放
                startAfterPrepared();
            }
            try {
                getVideoManager().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStateAndUi(2);
        } else if (mCurrentState == 6) {
            startButtonLogic();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.gss_res_video_view_layout;
    }

    @Override
    public ViewGroup getTextureContainer() {
        return (ViewGroup) rootView.findViewById(R.id.surface_container);
    }

    public ControlUIChangeListener getUiChangeListener() {
        return uiChangeListener;
    }

    @Override
    public VideoViewBridge getVideoManager() {
        // The player is a shared singleton; its context is re-initialised with the application
        // context on each call before it is returned.
        VideoPlayManager.instance().initContext(getContext().getApplicationContext());
        return VideoPlayManager.instance();
    }

    @Override
    public void hideAllWidget() {
        // Used by dismissControlTask; hiding layoutBottom here also sets controlViewVisible to
        // false through showOrHideBottomLayout.
        setViewShowState(layoutBottom, INVISIBLE);
        setViewShowState(btnStart, INVISIBLE);
        setViewShowState(loadingView, INVISIBLE);
        setViewShowState(imgCover, INVISIBLE);
        if (null != uiChangeListener) {
            uiChangeListener.onTopUIChange(GONE);
            uiChangeListener.onBottomUIChange(GONE);
            uiChangeListener.onVideoError(GONE);
        }
    }

    @Override
    public void onBackFullscreen() {

    }

    @Override
    public void onBufferingUpdate(final int percent) {
        // Buffering callbacks may arrive off the UI thread, so the update is posted to the view's
        // handler before touching widgets.
        post(new Runnable() {
            @Override
            public void run() {
                // Updates are ignored in normal and preparing states, and a 0 percent report never
                // overwrites mBufferPoint, which progressTask reuses every second.
                if (mCurrentState != 0 && mCurrentState != 1) {
                    if (percent != 0) {
                        setTextAndProgress(percent, false);
                        mBufferPoint = percent;
                    }
                }
            }
        });
    }

    @Override
    public void onClickUiToggle(MotionEvent e) {
        // Visible controls are about to be cleared so auto-hide is cancelled; hidden ones are
        // about to be shown so the countdown starts.
        if (controlViewVisible) {
            cancelDismissControlViewTimer();
        } else {
            startDismissControlViewTimer();
        }

        if (mCurrentState == 1) {
            if (controlViewVisible) {
                changeUiToPreparingClear();
            } else {
                changeUiToPreparingShow();
            }
        } else if (mCurrentState == 2) {
            if (controlViewVisible) {
                changeUiToPlayingClear();
            } else {
                changeUiToPlayingShow();
            }
        } else if (mCurrentState == 5) {
            // A paused view only ever shows its controls on tap, and a completed view always shows
            // them, so neither can be toggled off by tapping.
            if (!controlViewVisible) {
                changeUiToPauseShow();
            }
        } else if (mCurrentState == 6) {
            changeUiToCompleteShow();
        } else if (mCurrentState == 3) {
            if (controlViewVisible) {
                changeUiToPlayingBufferingClear();
            } else {
                changeUiToPlayingBufferingShow();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is dropped on detach, so a view that is attached again needs
        // setUiChangeListener called again.
        uiChangeListener = null;
    }

    @Override
    public void onPrepared() {
        // Forced so a 0 percent position still resets the bar before the superclass handles
        // preparation.
        setTextAndProgress(mBufferPoint, true);
        super.onPrepared();
        //开启UI定时器
        if (mCurrentState == 1 || mCurrentState == 6) {
            startProgressTimer();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showDragProgressTextOnSeekBar(fromUser, progress);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        hadSeekTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking is allowed only after playback has begun; the flag is cleared afterwards even if
        // seekTo threw, so normal progress updates resume.
        if (getVideoManager() != null && mHadPlay) {
            try {
                // The bar runs 0 to 100, so progress 50 on a 200000 ms video seeks to 100000 ms.
                int time = seekBar.getProgress() * getDuration() / 100;
                getVideoManager().seekTo(time);
            } catch (Exception e) {
                LogHelper.e("videoView", e.toString());
            }
        }
        hadSeekTouch = false;
    }

    @Override
    protected void releaseVideos() {
        VideoPlayManager.releaseAllVideos();
    }


    public void removeUiChangeListener() {
        uiChangeListener = null;
    }

    protected void resetProgressAndTime() {
        // All three widgets must exist before anything is reset; the manager's progress listener
        // then gets zero progress and the current duration.
        if (progressBar != null && textTotalTime != null && textCurrentTime != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            textCurrentTime.setText(stringForTime(0));
            textTotalTime.setText(stringForTime(0));

            if (getVideoManager().getVideoProgressListener() != null) {
                getVideoManager().getVideoProgressListener().onProgress(0, 0, 0, getDuration());
            }

        }
    }

    /**
     * Playing and preparing arm auto-hide; normal, pause and complete cancel it so the controls
     * stay; error and buffering leave the timer as it was.
     */
    protected void resolveUIState(int state) {
        switch (state) {
            case 0:
                changeUiToNormal();
                cancelDismissControlViewTimer();
                break;
            case 1:
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case 2:
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case 5:
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case 7:
                changeUiToError();
                break;
            case 6:
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case 3:
                changeUiToPlayingBufferingShow();
                break;
        }
    }

    @Override
    protected void setErrorInfo(int what, String extra) {

    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime, boolean force) {
        // This view's own listener hears progress only while playing, unlike the manager's
        // listener, which setTextAndProgress always calls.
        if (videoProgressListener != null && mCurrentState == 2) {
            videoProgressListener.onProgress(progress, secProgress, currentTime, totalTime);
        }

        if (progressBar != null && textTotalTime != null && textCurrentTime != null) {
            if (hadSeekTouch) return;
            // A zero position is written only when forced, so a momentary 0 from the player does
            // not snap the thumb back to the start.
            if (progress != 0 || force) progressBar.setProgress(progress);
            // The manager's buffered percentage, when positive, replaces the value passed in.
            if (getVideoManager().getBufferedPercentage() > 0) {
                secProgress = getVideoManager().getBufferedPercentage();
            }
            // anything above 94% is shown as fully buffered
            setSecondaryProgress(secProgress > 94 ? 100 : secProgress);
            textTotalTime.setText(stringForTime(totalTime));
            // The current-time label is left unchanged for a 0 position.
            if (currentTime > 0) {
                textCurrentTime.setText(stringForTime(currentTime));
            }
        }
    }

    protected void setSecondaryProgress(int progress) {
        // Zero and cached-file playback never change the secondary bar, so a cached file keeps
        // whatever secondary progress it already had.
        if (progressBar != null && progress != 0 && !getVideoManager().isCacheFile()) {
            progressBar.setSecondaryProgress(progress);
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        // The state is stored before the side effects so that code they call, such as
        // setProgressAndTime, sees the new value.
        mCurrentState = state;

        // Normal (only when this view is the manager's current listener), complete and error all
        // require preparing again before the next play.
        if ((state == 0 && isCurrentMediaListener())
                || state == 6
                || state == 7) {
            mHadPrepared = false;
        }

        switch (mCurrentState) {
            case 0:
                // Only the view that owns the shared player resets, releases it and gives up audio
                // focus, so another view going back to normal leaves the active player alone.
                if (isCurrentMediaListener()) {
                    LogHelper.e("videoView", "dismiss CURRENT_STATE_NORMAL");
                    resetProgressAndTime();
                    cancelProgressTimer();
                    getVideoManager().releaseMediaPlayer();
                    releasePauseCover();
                    mBufferPoint = 0;
                    mSaveChangeViewTIme = 0;
                    if (mAudioManager != null) {
                        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                    }
                }
                break;
            case 1:
                // Preparing always clears the bar and labels before the new video reports
                // progress.
                resetProgressAndTime();
                LogHelper.e("videoView", "CURRENT_STATE_PREPAREING");
                break;
            case 2:
                if (isCurrentMediaListener()) {
                    LogHelper.e("videoView", "CURRENT_STATE_PLAYING");
                    startProgressTimer();
                }
                break;
            case 3:
                LogHelper.e("videoView", "CURRENT_STATE_PLAYING_BUFFERING_START");
                break;
            case 5:
                LogHelper.e("videoView", "CURRENT_STATE_PAUSE");
                startProgressTimer();
                break;
            case 6:
                LogHelper.e("videoView", "dismiss CURRENT_STATE_AUTO_COMPLETE");
                cancelProgressTimer();
                // Completion stops the timer and fills the bar to 100 with both labels set to the
                // duration; progress 100 is non-zero, so no force is needed.
                setProgressAndTime(100, 100, getDuration(), getDuration(), false);
                if (getVideoManager().getVideoProgressListener() != null) {
                    getVideoManager().getVideoProgressListener().onProgress(100, 100, getDuration(), getDuration());
                }
                break;
            case 7:
                LogHelper.e("videoView", "CURRENT_STATE_PAUSE");
                if (isCurrentMediaListener()) {
                    getVideoManager().releaseMediaPlayer();
                }
                break;
        }
        // The layout change runs after every state's side effects, including states not listed in
        // the switch.
        resolveUIState(state);
    }

    protected void setTextAndProgress(int secProgress, boolean forceChange) {
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // A zero duration is treated as 1 to avoid division by zero; position 30000 of 120000 ms
        // gives 25.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        setProgressAndTime(progress, secProgress, position, duration, forceChange);

        if (getVideoManager().getVideoProgressListener() != null) {
            getVideoManager().getVideoProgressListener().onProgress(progress, secProgress, position, duration);
        }
    }


    public void setUiChangeListener(ControlUIChangeListener uiChangeListener) {
        this.uiChangeListener = uiChangeListener;
    }

    public void setVideoProgressListener(VideoProgressListener videoProgressListener) {
        this.videoProgressListener = videoProgressListener;
    }

    protected void setViewShowState(View view, int visibility) {
        // Requests matching the current visibility return early, so controlViewVisible is not
        // touched in that case.
        if (view == null || visibility == view.getVisibility()) return;
        // The bottom bar goes through the slide animation; every other widget changes visibility
        // at once.
        if (view.equals(layoutBottom)) {
            showOrHideBottomLayout(visibility);

        } else {
            view.setVisibility(visibility);
        }
    }

    public void setWithBottomControlView(boolean withBottomControlView) {
        this.withBottomControlView = withBottomControlView;
    }

    public void showControlView() {
        // Restarts the auto-hide countdown, then shows the playing layout regardless of the
        // current state.
        startDismissControlViewTimer();
        changeUiToPlayingShow();
    }

    protected void showDragProgressTextOnSeekBar(boolean fromUser, int progress) {
        if (fromUser) {
            // Only user drags update the label, as a bar percentage of the duration, before any
            // seek is made on release.
            int time = progress * getDuration() / 100;
            if (textCurrentTime != null) {
                textCurrentTime.setText(stringForTime(time));
            }
        }
    }

    public void startDismissControlViewTimer() {
        // Cancelling first ensures only one dismissControlTask is queued, so repeated calls
        // restart the countdown rather than stacking hides.
        cancelDismissControlViewTimer();
        postDismiss = true;
        postDelayed(dismissControlTask, dismissControlTime);
    }

    @Override
    public void startPlay() {
        prepareVideo();
    }

    protected void startProgressTimer() {
        // The first refresh comes after 300 ms, later ones every 1000 ms from progressTask.
        cancelProgressTimer();
        postProgress = true;
        postDelayed(progressTask, 300);
    }

    public void videoPauseWithOutControlView() {
        if (mCurrentState == 1) {
            // A pause asked for during preparation is recorded so playback can be held once
            // preparation finishes.
            mPauseBeforePrepared = true;
        }

        try {
            if (getVideoManager() != null && getVideoManager().isPlaying()) {
                // The state is set directly rather than through setStateAndUi, so no progress
                // timer is started and no standard layout is applied; only the start button is
                // left showing.
                mCurrentState = 5;
                mCurrentPosition = getVideoManager().getCurrentPosition();
                if (getVideoManager() != null) {
                    getVideoManager().pause();
                }
                changeUiToPauseWithOutControlView();
                cancelDismissControlViewTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void videoResumeWithoutControlView(){
        // The pending pause flag is cleared even when the view is not paused, so an earlier pause
        // during preparation is undone.
        mPauseBeforePrepared = false;
        if (mCurrentState == 5) {
            try {
                // Resuming needs the pause state and a non-negative saved position; the state is
                // set directly to playing, the timer restarts and every widget is hidden.
                if (mCurrentPosition >= 0 && getVideoManager() != null) {
                    getVideoManager().start();
                    mCurrentState = 2;
                    startProgressTimer();
                    changeUiToPlayWithoutControlView();
                    // Transient audio focus is requested on resume unless mReleaseWhenLossAudio is
                    // set.
                    if (mAudioManager != null && !mReleaseWhenLossAudio) {
                        mAudioManager.requestAudioFocus(onAudioFocusChangeListener,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
