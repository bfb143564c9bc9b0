/*
 * Plays one video URL inside this layout with an optional skip button, and reports through
 * OnPlayCallback when it closes: type 0 when playback completes, 1 from the skip button or back
 * key, 2 on a playback error. Construction inflates the layout, wires the button and player
 * callbacks, and, when the context is a LifecycleOwner, registers an inner observer that pauses on
 * ON_PAUSE and restarts playback after ON_RESUME. showAndPlay must be called to set the callback
 * and start a URL. Detaching from the window releases the player, drops the callback and
 * unregisters the observer.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.video;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NetworkUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.PlayerFactory;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.engine.view.IGSSimpleVideoView;

public class SinglePlayerWithJumpView extends RelativeLayout implements LifecycleObserver {

    private IGSSimpleVideoView videoView;
    private ImageView btnJump;
    private OnPlayCallback onPlayCallback;
    /**
     * When false, completion and errors never close the view; only the skip button or the back key
     * do.
     */
    private boolean autoClose;
    private LifecycleObserver lifecycleObserver;
    /**
     * Set on ON_PAUSE and cleared on ON_RESUME, so playback is restarted only after a real pause
     * and not on the first resume after registration.
     */
    private boolean onPaused = false;

    public SinglePlayerWithJumpView(Context context) {
        super(context);
        init(context);
    }

    public SinglePlayerWithJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SinglePlayerWithJumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Pauses and then releases the player before notifying, so the callback runs with playback
     * already stopped; non-error closes pass -1 and an empty message.
     */
    private void closePage(int type, int errorCode, String errorMessage) {
        videoView.onVideoPause();
        videoView.release();
        if (null != onPlayCallback) {
            onPlayCallback.onClose(type, errorCode,errorMessage);
        }
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.gss_res_gingle_video_with_jump_ayout, this);

        videoView = findViewById(R.id.video_view);
        btnJump = findViewById(R.id.btn_jump);
        btnJump.setBackground(getBgDrawable());

        // Runs in init from every constructor, so it always happens before showAndPlay calls
        // setUp.
        PlayerFactory.setDefaultExoPlayerManager(getContext());

        // With a plain Context no observer is created and lifecycleObserver stays null, so host
        // pause and resume have no effect on playback.
        if(context instanceof LifecycleOwner) {
            lifecycleObserver = new MyObserver();
            ((LifecycleOwner)context).getLifecycle().addObserver(lifecycleObserver);
        }

        btnJump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage(1, -1, "");
            }
        });

        videoView.setSimpleCallback(new IGSSimpleVideoView.OnSimpleCallback() {
            @Override
            public void onComplete() {
                if (autoClose) {
                    closePage(0, -1,"");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // With no network the error is ignored and the view stays open; only errors while
                // the network is available close it with type 2.
                if (autoClose && NetworkUtils.isNetworkAvaialble(getContext())) {
                    closePage(2, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Builds a ripple in semi-transparent white whose black oval mask confines the ripple to an
     * oval; below API 21 it returns null, leaving the button with no background.
     */
    protected Drawable getBgDrawable() {
        Drawable mBackDrawable;
        Drawable mMaskDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//API 21
            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#30FFFFFF"));
            OvalShape ovalShape = new OvalShape();
            mMaskDrawable = new ShapeDrawable();
            ((ShapeDrawable) mMaskDrawable).setShape(ovalShape);
            ((ShapeDrawable) mMaskDrawable).getPaint().setColor(Color.parseColor("#000000"));
            ((ShapeDrawable) mMaskDrawable).getPaint().setStyle(Paint.Style.FILL);
            mBackDrawable = new RippleDrawable(colorStateList, null, mMaskDrawable);
            return mBackDrawable;
        }else{
            return null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        videoView.onVideoPause();
        videoView.release();
        // Clearing the callback means any later player event can no longer reach the host after
        // detach.
        onPlayCallback = null;

        if(getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner)getContext()).getLifecycle().removeObserver(lifecycleObserver);
        }

        super.onDetachedFromWindow();
    }

    /**
     * showJump controls both the skip button's visibility and whether the back key closes;
     * autoClose controls closing on completion or error.
     */
    public void showAndPlay(String url, boolean showJump, boolean autoClose, OnPlayCallback onPlayCallback) {
        setVisibility(VISIBLE);
        // The view must be focusable in touch mode and focused, otherwise the key listener set
        // below would never receive the back key.
        setFocusableInTouchMode(true);
        this.requestFocus();
        setClickable(true);
        this.autoClose = autoClose;
        this.onPlayCallback = onPlayCallback;

        btnJump.setVisibility(showJump ? VISIBLE : GONE);

        videoView.setUp(url, true, null);
        videoView.startButtonLogic();

        setOnKeyListener((v, keyCode, event) -> {
            // Acting only on ACTION_UP gives one close per press instead of two (down and up).
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {       //监听返回键
                    if(showJump) {
                        closePage(1, -1, "");
                        return true;
                    }
                }
            }
            // Returning false for other keys, or for back when showJump is false, lets the event
            // pass on to the host.
            return false;
        });
    }

    class MyObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause() {
            if(videoView != null) {
                videoView.setOnResume(false);
                videoView.onVideoPause();
            }

            onPaused = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume() {
            if(videoView != null) {
                if(onPaused) {
                    // The restart is posted 300 ms later through the view's handler instead of
                    // running directly inside the resume callback.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.clickStartIcon();
                        }
                    }, 300);
                }
            }
            if(videoView != null) {
                // Called on every resume, whether or not a pause preceded it.
                videoView.setOnResume(true);
            }
            onPaused = false;
        }
    }

    public interface OnPlayCallback {
        void onClose(int type, int errorCode, String errorMessage);
    }
}
