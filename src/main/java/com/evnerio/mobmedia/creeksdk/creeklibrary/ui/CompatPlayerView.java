/*
 * Shows an overlay panel on top of a player for the current status: a loading panel, a pausing
 * panel or an error/end panel, and it hides itself while the player is playing. The single entry
 * point is updateCompatView. It records the status code, picks a child of the ViewAnimator,
 * configures that child, and arms or cancels a 30-second timeout. If loading with the delay code
 * lasts that long, the timeout listener fires. The refresh and resume listeners are passed
 * straight to the child views, and initData must run before the error view needs its lifecycle
 * owner.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import androidx.lifecycle.LifecycleOwner;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

public class CompatPlayerView extends FrameLayout {

    /**
     * Status codes that callers pass as the code argument. Only the offline, network-error and
     * loading-delay codes change behaviour here.
     */
    public static final int PLAYER_NORMAL_STATUS = 4096;
    public static final int PLAYER_OFFLINE_STATUS = 4097;
    public static final int PLAYER_LEAVE_STATUS = 4098;
    public static final int PLAYER_NET_WORK_ERROR_STATUS = 4099;
    public static final int PLAYER_LOADING_DELAY_STATUS = 4100;
    private int code;

    /**
     * Child indices passed to ViewAnimator.setDisplayedChild, so they must match the order of the
     * children inside va_root_layout.
     */
    public static final int PLAYER_LOADING_VIEW = 0;
    public static final int PLAYER_PAUSING_VIEW = 1;
    public static final int PLAYER_ERROR_VIEW = 2;

    private ViewAnimator rootLayout;
    private PlayerPausingView mPausingView;
    private PlayerErrorView mErrorView;
    private View.OnClickListener mTimeOutListener;
    /**
     * Timeout delay in milliseconds (30 * 1000 = 30000).
     */
    private static final int interval = 30 * 1000;

    /**
     * Posted by startTime and run after the delay, so it fires only if nothing cancels it first.
     * When a listener is set, it reports the timeout by passing this view as the clicked view.
     */
    private final Runnable ConnectionFailure = new Runnable() {
        @Override
        public void run() {
            if (mTimeOutListener != null) {
                mTimeOutListener.onClick(CompatPlayerView.this);
            }
        }
    };

    /**
     * These are keys, not display text; isErrorText translates each one through LanguageUtils
     * before comparing.
     */
    private final String[] mErrorTipsText = {
            "gss_res_channel_off_hint",
            "gss_res_authentication_error",
            "gss_res_rtm_login_error",
            "gss_res_get_channel_error",
            "gss_res_join_channel_error",
            "gss_res_channel_no_content"
    };

    public CompatPlayerView(Context context) {
        this(context, null);
    }

    public CompatPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private String getString(String desc) {
        return LanguageUtils.getInstance().getString(desc);
    }

    private void initView(Context context) {
        inflate(context, R.layout.gss_rescompat_player_view_layout, this);
        rootLayout = findViewById(R.id.va_root_layout);
        mPausingView = findViewById(R.id.pausing_view);
        mErrorView = findViewById(R.id.error_view);

        mErrorView.setLabelLayoutParamsInPlayerView();
    }

    /**
     * 判断显示的错误
     */
    private boolean isErrorText(String errorText) {
        // Needs an exact, case-sensitive match against the translated text in the current
        // language, so a tip that merely contains one of these strings returns false.
        for (String s : mErrorTipsText) {
            if (getString(s).equals(errorText)) {
                return true;
            }
        }
        return false;
    }

    private void startTime(boolean status) {
        // Removing first keeps at most one pending timeout, so repeated LOADING calls restart the
        // 30-second countdown instead of stacking several.
        removeCallbacks(ConnectionFailure);
        if (status) {
            postDelayed(ConnectionFailure, interval);
        }
    }

    public void initData(LifecycleOwner mLifecycleOwner) {
        mErrorView.initData(mLifecycleOwner);
    }

    public int getCode() {
        return code;
    }

    public void setRefreshListener(View.OnClickListener listener) {
        mErrorView.setRefreshListener(listener);
    }

    public void setResumeListener(View.OnClickListener listener) {
        mPausingView.setResumeListener(listener);
    }

    public void setTimeOutListener(View.OnClickListener listener) {
        this.mTimeOutListener = listener;
    }

    /**
     * 更新兼容
     */
    public void updateCompatView(PlayerStatus status, int code, String tips) {
        this.code = code;
        switch (status) {
            case LOADING:
                setVisibility(VISIBLE);
                // Only LOADING with code 4100 arms the timeout. Any other loading code just
                // cancels a pending one.
                startTime(code == PLAYER_LOADING_DELAY_STATUS);
                rootLayout.setDisplayedChild(PLAYER_LOADING_VIEW);
                break;
            case PLAYING:
                setVisibility(GONE);
                removeCallbacks(ConnectionFailure);
                // Resets the animator to the loading child while hidden, so the next time the
                // overlay is shown it does not briefly show a stale error or pause panel.
                rootLayout.setDisplayedChild(PLAYER_LOADING_VIEW);
                break;
            case PAUSING:
                setVisibility(VISIBLE);
                removeCallbacks(ConnectionFailure);
                rootLayout.setDisplayedChild(PLAYER_PAUSING_VIEW);
                // The warning text is switched on only for the network-error code.
                mPausingView.setWaringText(code == PLAYER_NET_WORK_ERROR_STATUS);
                break;
            case ERROR:
                setVisibility(VISIBLE);
                removeCallbacks(ConnectionFailure);
                rootLayout.setDisplayedChild(PLAYER_ERROR_VIEW);
                // ERROR offers a refresh, whereas END below disables it.
                mErrorView.setRefreshable(true);
                mErrorView.setOfflineLayout(false);
                mErrorView.updateTipImage(isErrorText(tips));
                // An empty or null tip keeps the previous label here. END instead applies any
                // non-null tip, even an empty one.
                if (!TextUtils.isEmpty(tips)) {
                    mErrorView.setLabel(tips);
                }
                break;
            case END:
                setVisibility(VISIBLE);
                removeCallbacks(ConnectionFailure);
                rootLayout.setDisplayedChild(PLAYER_ERROR_VIEW);
                mErrorView.setRefreshable(false);
                mErrorView.updateTipImage(isErrorText(tips));
                if (code == PLAYER_OFFLINE_STATUS) {
                    mErrorView.setOfflineLayout(true);
                } else {
                    mErrorView.setOfflineLayout(false);
                }
                if (tips != null) {
                    mErrorView.setLabel(tips);
                }
                break;
            default:
                break;
        }
    }

}
