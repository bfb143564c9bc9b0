/*
 * Runs one video through numbered states on the shared player. setUp stores the source, and
 * startButtonLogic hands a non-empty source to the subclass's startPlay. prepareVideo takes the
 * listener slot from the previous owner, asks for audio focus, adds a fresh texture view and
 * prepares. onPrepared then starts playback through startAfterPrepared. Callbacks from
 * VideoPlayManager move the state through setStateAndUi. Because another view can take the player
 * at any time, calls that touch the shared player first check isCurrentMediaListener. The texture
 * view's surface callbacks feed setDisplay and releaseSurface.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.VideoPlayManager;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.VideoViewBridge;

import java.util.Map;

/**
 * A video view over the shared VideoPlayManager: it keeps the playback state and hands the player
 * a surface; subclasses draw the controls for each state.
 * States: 0 normal, 1 preparing, 2 playing, 3 playing buffering, 5 pause, 6 auto complete,
 * 7 error.
 */
public abstract class IGSBaseVideoView extends FrameLayout implements VideoPlayManager.PlayerListener,
        TextureView.SurfaceTextureListener {

    /**
     * This class never assigns the state past its start value of 0. setStateAndUi implementations
     * must store it here, because onPrepared, onVideoPause and getCurrentPositionWhenPlaying
     * decide by it.
     */
    protected int mCurrentState = 0;
    /**
     * Last buffered percent reported.
     */
    protected int mBufferPoint;
    protected String mUrl;
    protected boolean mCache;
    protected Map<String, String> mMapHeadData;
    /**
     * True once playback started here; seekToTime only seeks after it, and setUp, release and
     * onCompletion clear it.
     */
    protected boolean mHadPlay;
    /**
     * Set by the first prepared report; until then startAfterPrepared prepares instead of
     * starting. setUp clears it, so a new source prepares again.
     */
    protected boolean mHadPrepared;
    /**
     * When false, a prepared video waits in the preparing state for a start.
     */
    protected boolean mStartAfterPrepared = true;
    /**
     * A pause asked for while preparing; applied once playback starts.
     */
    protected boolean mPauseBeforePrepared;
    /**
     * On a lasting loss of audio focus the video is released instead of paused.
     */
    protected boolean mReleaseWhenLossAudio = true;
    /**
     * Position saved at the last pause, in milliseconds.
     */
    protected long mCurrentPosition;
    protected long mSaveChangeViewTIme;
    protected AudioManager mAudioManager;
    protected View rootView;

    /**
     * A new one is created for each prepare and dropped on completion or error.
     */
    private FitTextureView mTextureView;
    /**
     * Wraps the texture view's SurfaceTexture. It is handed to the player only while this view
     * owns it, and released when the texture is destroyed.
     */
    private Surface mSurface;

    protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // post runs the reaction on the UI thread, where VideoPlayManager expects its
                    // calls. A lasting loss releases or pauses, depending on
                    // mReleaseWhenLossAudio. A transient loss always pauses. Any other change,
                    // including gain, does nothing.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        post(() -> {
                            if (mReleaseWhenLossAudio) {
                                releaseVideos();
                            } else {
                                onVideoPause();
                            }
                        });
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        post(() -> onVideoPause());
                    }
                }
            };

    public IGSBaseVideoView(Context context) {
        super(context);
        init(context);
    }

    public IGSBaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IGSBaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, before a subclass's own field initializers. So initViews must
     * not rely on subclass fields being set, but it can find its children in the already inflated
     * layout.
     */
    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), this);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        initViews();
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    /**
     * The group the video surface is added to.
     */
    public abstract ViewGroup getTextureContainer();

    public abstract VideoViewBridge getVideoManager();

    public abstract void hideAllWidget();

    public abstract void onBackFullscreen();

    public abstract void onBufferingUpdate(int percent);

    public abstract void onClickUiToggle(MotionEvent e);

    /**
     * Called on a lasting loss of audio focus, and by release when this view owns the player.
     */
    protected abstract void releaseVideos();

    protected abstract void setErrorInfo(int what, String extra);

    /**
     * This class calls it with 0, 1, 2, 5, 6 and 7; an implementation picks the matching
     * changeUiTo method.
     */
    protected abstract void setStateAndUi(int state);

    public abstract void startPlay();

    protected abstract void changeUiToClear();

    protected abstract void changeUiToCompleteClear();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPauseClear();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPlayingBufferingClear();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPlayingClear();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPreparingClear();

    protected abstract void changeUiToPreparingShow();

    /**
     * Sets the source and returns to the normal state; the same source that this view is
     * already playing is kept.
     */
    public void setUp(String url, boolean cacheWithPlay, Map<String, String> mapHeadData) {
        // Calling setUp again with the same url while this view owns a player in any state other
        // than normal keeps playback going. A different url, the normal state or another owner
        // resets the flags and the UI. Nothing is prepared until a start.
        if (isCurrentMediaListener() && mCurrentState != 0 && TextUtils.equals(url, mUrl)) {
            return;
        }
        mUrl = url;
        mCache = cacheWithPlay;
        mMapHeadData = mapHeadData;
        mHadPlay = false;
        mHadPrepared = false;
        setStateAndUi(0);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void startButtonLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        startPlay();
    }

    /**
     * Takes the shared player over and starts preparing mUrl on it.
     */
    protected void prepareVideo() {
        VideoPlayManager manager = VideoPlayManager.instance();
        // The previous owner is told it lost the player before the listener is replaced, so it can
        // still reset its UI and drop its texture view. The player itself is released inside
        // prepare.
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.initContext(getContext());
        manager.setListener(this);
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        mBufferPoint = 0;
        // State 1 is set before prepare, because onPrepared ignores any report that arrives in
        // another state.
        setStateAndUi(1);
        // This view already owns the player here. So if the surface becomes available only after
        // prepare, onSurfaceTextureAvailable passes the ownership check and hands it over.
        addTextureView();
        // Looping is always off from this view.
        manager.prepare(mUrl, mMapHeadData, false, mCache);
    }

    protected void startAfterPrepared() {
        // Before the first prepared report, starting means preparing; onPrepared comes back here
        // once it is ready.
        if (!mHadPrepared) {
            prepareVideo();
            return;
        }
        // A failing start is printed and ignored, and the state still moves to 2.
        try {
            getVideoManager().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStateAndUi(2);
        mHadPlay = true;
        // A pause asked for while preparing is applied right after the start, so the state goes 2
        // and then 5.
        if (mPauseBeforePrepared) {
            onVideoPause();
            mPauseBeforePrepared = false;
        }
    }

    public void onVideoPause() {
        // Nothing is playing yet while preparing, so the check below normally skips the pause. The
        // flag makes startAfterPrepared pause right after starting.
        if (mCurrentState == 1) {
            mPauseBeforePrepared = true;
        }
        try {
            // Pauses only while this view owns the player and it is playing or buffering. The
            // position is saved before the player pauses.
            if (isCurrentMediaListener()
                    && (mCurrentState == 2 || mCurrentState == 3 || getVideoManager().isPlaying())) {
                setStateAndUi(5);
                mCurrentPosition = getVideoManager().getCurrentPosition();
                getVideoManager().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeks the playing video; does nothing before it has played.
     */
    public void seekToTime(long position) {
        // Ignored before the first start, and when another view owns the player.
        if (mHadPlay && isCurrentMediaListener()) {
            getVideoManager().seekTo(position);
        }
    }

    /**
     * Releases the shared player if this view owns it.
     */
    public void release() {
        mSaveChangeViewTIme = 0;
        if (isCurrentMediaListener()) {
            releaseVideos();
        }
        mHadPlay = false;
    }

    public boolean isCurrentMediaListener() {
        return VideoPlayManager.instance().listener() == this;
    }

    /**
     * Duration in milliseconds, 0 while unknown.
     */
    public int getDuration() {
        try {
            // The cast holds durations up to Integer.MAX_VALUE milliseconds, about 24.8 days. An
            // exception from the bridge reads as 0.
            return (int) getVideoManager().getDuration();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Position in milliseconds while playing, buffering or paused; otherwise 0.
     */
    public int getCurrentPositionWhenPlaying() {
        // Only playing, buffering and paused count. After auto completion (state 6) this returns
        // 0, even though the player sits at the end.
        if (mCurrentState == 2 || mCurrentState == 3 || mCurrentState == 5) {
            try {
                return (int) getVideoManager().getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * No frame is kept while paused, so there is no pause cover to drop.
     */
    protected void releasePauseCover() {
    }

    @Override
    public void onPrepared() {
        // The player reports prepared again after seeks and rebuffering; only the first report
        // while preparing starts playback.
        if (mCurrentState != 1) {
            return;
        }
        mHadPrepared = true;
        // With mStartAfterPrepared false, the view stays in state 1 with mHadPrepared set. A later
        // startAfterPrepared then starts without preparing again.
        if (mStartAfterPrepared) {
            startAfterPrepared();
        }
    }

    @Override
    public void onAutoCompletion() {
        // Unlike onCompletion, the texture view and the player stay; only audio focus is given up.
        setStateAndUi(6);
        mSaveChangeViewTIme = 0;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    @Override
    public void onCompletion() {
        // mUrl is kept, so the same source can be started again after another view took the
        // player.
        setStateAndUi(0);
        mSaveChangeViewTIme = 0;
        mHadPlay = false;
        removeTextureView();
    }

    @Override
    public void onError(int what, String extra) {
        setStateAndUi(7);
        // The texture view is removed, so a retry through prepareVideo builds a fresh one.
        removeTextureView();
        setErrorInfo(what, extra);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // A size reported while no texture view exists is dropped.
        if (mTextureView != null) {
            mTextureView.setVideoSize(width, height);
        }
    }

    private void addTextureView() {
        // Dropping the old view first keeps at most one texture view in the container. Index 0
        // draws it beneath the container's other children.
        removeTextureView();
        mTextureView = new FitTextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        getTextureContainer().addView(mTextureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void removeTextureView() {
        if (mTextureView != null) {
            getTextureContainer().removeView(mTextureView);
            mTextureView = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A view that lost the player keeps its Surface without showing it.
        mSurface = new Surface(surfaceTexture);
        if (isCurrentMediaListener()) {
            VideoPlayManager.instance().setDisplay(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurface != null) {
            // releaseSurface ignores a surface that is not the one shown, so a view that lost the
            // player cannot detach the new owner's output.
            VideoPlayManager.instance().releaseSurface(mSurface);
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * Fits the video inside the container, keeping its aspect ratio.
     */
    private static class FitTextureView extends TextureView {
        /**
         * Both stay 0 until the first size report, and until then measuring fills the whole
         * container.
         */
        private int videoWidth;
        private int videoHeight;

        FitTextureView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Cross-multiplying compares the two aspect ratios without division; doing it in long
            // arithmetic keeps large products from overflowing int.
            if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                // e.g. a 1280x720 video in a 1080x1920 container becomes 1080x607
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    // A taller video narrows instead: 720x1280 in a 1080x1080 container gives
                    // width 1080*720/1280 = 607, so 607x1080.
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
