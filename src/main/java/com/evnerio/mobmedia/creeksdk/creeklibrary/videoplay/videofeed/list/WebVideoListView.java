/*
 * Holds the web video list page: a subtitle button, a CompatWebView and a back image inflated from
 * a merge layout, with localized texts. The presenter reaches the three children through the
 * getters and moves the whole view sideways with showList and hide, each a 500 ms slide between
 * the screen and one screen width to the right.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StrokeTextView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

public class WebVideoListView extends ConstraintLayout {
    private StrokeTextView subTitleView;
    private CompatWebView webView;
    private ImageView imgBack;

    private String getString(String key) {
        return LanguageUtils.getInstance().getString(key);
    }

    public WebVideoListView(Context context) {
        super(context);
        init();
    }

    public WebVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebVideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The merge layout adds its children straight into this view; before the view is attached
        // getRootView returns this view, so the lookups below find those children.
        LayoutInflater.from(getContext()).inflate(R.layout.gss_res_web_video_list_merge_layout, this);
        setBackgroundResource(R.color.gss_rescolor_FF000000);
        subTitleView = (StrokeTextView) getRootView().findViewById(R.id.text_sub_title);
        subTitleView.setText(getString("gss_res_video_list_btn"));
        webView = (CompatWebView) getRootView().findViewById(R.id.layout_web);
        webView.setErrorTipText(getString("gss_res_video_error"));
        imgBack = findViewById(R.id.img_back);
        // Being clickable lets the list take touches that would otherwise reach the views beneath
        // it.
        setFocusable(true);
        setClickable(true);
    }

    public ImageView getImgBack() {
        return imgBack;
    }

    public StrokeTextView getSubTitleView() {
        return subTitleView;
    }

    public CompatWebView getWebView() {
        return webView;
    }

    public void hide(final VideoListWebPresenter.ActionListener listener) {
        // Always slides from 0, wherever the view currently sits; the view becomes GONE and the
        // listener's onDismiss runs only after the animation ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0,
                DeviceUtils.getScreenWidthPixels(getContext()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    public void showList() {
        // Slides in from one screen width to 0, and the view becomes visible when the animation
        // starts so the whole slide can be seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
                DeviceUtils.getScreenWidthPixels(getContext()), 0);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(VISIBLE);
            }
        });
        animator.setDuration(500);
        animator.start();
    }
}
