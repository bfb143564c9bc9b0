/*
 * Shows an empty or error placeholder for the video feed inside a view stub that is inflated
 * lazily on the first showEmpty call. Until then no child views exist, so initView runs once,
 * right after inflation, to look up the tip image, tip text, retry button and back icon and to
 * route retry and back taps to the listener's refresh and close. showEmpty picks the error or
 * empty variant each time it is called, and dismissEmpty hides the inflated layout again.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;

public class VideoEmptyPresenter {
    /**
     * A view stub can be inflated only once, so the inflated result is kept in rootView and reused
     * by every later show or hide.
     */
    private final ViewStub rootViewStub;

    private ImageView imgBack;
    private ImageView imgTip;
    private TextView textTip;
    private TextView retryBtn;
    private VideoEmptyActionListener listener;
    /**
     * Stays null until the first showEmpty call, which is also how dismissEmpty tells that nothing
     * has been inflated yet.
     */
    private ViewGroup rootView;

    public VideoEmptyPresenter(ViewStub rootViewStub, VideoEmptyActionListener listener) {
        this.rootViewStub = rootViewStub;
        this.listener = listener;
        initListener();
    }

    private void initListener() {

    }

    /**
     * Needs rootView to be set already; it is called only from showEmpty right after inflation, so
     * each click handler is attached exactly once.
     */
    private void initView() {
        imgBack = rootView.findViewById(R.id.img_back);
        imgTip = rootView.findViewById(R.id.img_empty_tip);

        textTip = rootView.findViewById(R.id.text_empty_tip);
        retryBtn = rootView.findViewById(R.id.retry_btn);

        retryBtn.setText(LanguageUtils.getInstance().getString("gss_res_player_refresh_button"));
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap is ignored.
                if (listener != null) {
                    listener.refresh();
                }
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.close();
                }
            }
        });
    }

    /**
     * For example, showEmpty(true) shows the error icon and text with the retry button visible,
     * while showEmpty(false) shows the empty icon and text with the retry button gone.
     */
    public void showEmpty(boolean isError) {
        if (rootView == null) {
            rootView = (ViewGroup) rootViewStub.inflate();
            initView();
        }

        if (isError) {
            imgTip.setImageResource(R.drawable.gss_resicon_gift_lift_item_error);
            textTip.setText(LanguageUtils.getInstance().getString("gss_res_video_error"));
        } else {
            imgTip.setImageResource(R.drawable.gss_res_icon_video_empty);
            textTip.setText(LanguageUtils.getInstance().getString("gss_res_video_empty"));
        }

        retryBtn.setVisibility(isError ? View.VISIBLE : View.GONE);


        rootView.setVisibility(View.VISIBLE);
    }


    public void dismissEmpty() {
        // Before any showEmpty call there is nothing to hide, so this is a no-op.
        if (rootView != null && rootView.getVisibility()==View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
    }


    public interface VideoEmptyActionListener {
        void close();

        void refresh();
    }
}
