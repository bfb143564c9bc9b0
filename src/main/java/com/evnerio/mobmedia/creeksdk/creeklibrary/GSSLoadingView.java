/*
 * A full-screen loading overlay that shows a localized "connecting" tip and a retry button that
 * starts hidden. setErrorMessage hides the loading_view element, replaces the tip with the given
 * message and reveals the retry button. setButtonTv only shows and relabels the button. Retry
 * clicks go to whichever listener was set last through setOnRetryClickListener. All default texts
 * are looked up by key through LanguageUtils.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.NavigationBarUtil;

class GSSLoadingView extends LinearLayout {

    private OnClickListener mOnRetryClickListener;

    public GSSLoadingView(Context context) {
        this(context, null);
    }

    public GSSLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be an Activity, because its window is used to hide the navigation bar. Any
     * other context fails the cast before the layout is inflated.
     */
    public GSSLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //隐藏导航栏
        NavigationBarUtil.hideNavigationBar(((Activity) context).getWindow());
        initView(context);
    }

    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    private void initView(Context context) {
        inflate(context, R.layout.gss_res_init_processing_layout, this);
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        TextView retry = findViewById(R.id.retry_btn);
        retry.setText(getString("gss_res_loading_retry"));
        // The handler reads the listener field when the click happens, so setOnRetryClickListener
        // can be called at any time after construction. With no listener set, a click does
        // nothing.
        retry.setOnClickListener(v -> {
            if (mOnRetryClickListener != null) {
                mOnRetryClickListener.onClick(v);
            }
        });
        TextView tips = findViewById(R.id.tips);
        tips.setText(getString("gss_res_connecting"));
        // Hidden at start. Only setButtonTv or setErrorMessage make it visible again.
        retry.setVisibility(GONE);
    }

    /**
     * Shows and relabels the retry button but leaves the tip text and the loading_view element as
     * they are.
     */
    public void setButtonTv(String text) {
        findViewById(R.id.retry_btn).setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.retry_btn)).setText(text);
    }

    public void setErrorMessage(String message) {
        // Hiding loading_view leaves only the message and the retry button on screen.
        findViewById(R.id.loading_view).setVisibility(GONE);
        ((TextView) findViewById(R.id.tips)).setText(message);
        findViewById(R.id.retry_btn).setVisibility(VISIBLE);
    }

    public void setOnRetryClickListener(OnClickListener onRetryClickListener) {
        this.mOnRetryClickListener = onRetryClickListener;
    }
}
