/*
 * A dialog holding a CompatWebView 280 dp wide, docked to the end edge of a full-height
 * FrameLayout, with a black web background. show(url) loads the page and, 800 ms later through a
 * main-looper Handler, makes taps on the surrounding layout close the dialog after notifying the
 * FrameLayoutClickListener. Taps during those first 800 ms therefore do not close it. dismiss
 * undoes this setup: it loads an empty page, drops any pending delayed message and removes the
 * layout's click listener before closing.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

public class GameRankDialog extends GSSDialog {

    private FrameLayout frameLayout;
    private CompatWebView compatWebView;

    private FrameLayoutClickListener mFrameLayoutClickListener;

    public GameRankDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        initView(context);
    }

    /**
     * Removing the pending message stops a message from a recent show from attaching the close
     * listener to the layout after the dialog has closed.
     */
    @Override
    public void dismiss() {
        if (compatWebView != null) {
            compatWebView.loadPage("");
        }
        handler.removeMessages(MESSAGE_LAYOUT_LISTENER);
        if(frameLayout != null){
            frameLayout.setOnClickListener(null);
        }
        super.dismiss();
    }

    @Override
    protected void initTextView() {

    }


    @Override
    protected void initView(Context context) {
        // The web view takes 280 dp at the end edge, and the rest of the layout becomes the tap
        // area that closes the dialog once armed.
        frameLayout = new FrameLayout(getContext());
        compatWebView = new CompatWebView(context);
        compatWebView.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(Utils.dp2px(getContext(), 280), FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.END;
        frameLayout.addView(compatWebView, layoutParams);
        setContentView(frameLayout);

        setDialogStyle();
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.gss_res_settings_dialog_comein_anime);
    }

    public void setFrameLayoutClickListener(FrameLayoutClickListener frameLayoutClickListener) {
        mFrameLayoutClickListener = frameLayoutClickListener;
    }

    public void setWebViewId(int webViewId) {
        if (compatWebView != null) {
            compatWebView.setId(webViewId);
        }
    }

    /**
     * Unlike setWebViewId there is no null check here; compatWebView is created in the
     * constructor, so it is set once construction ends.
     */
    public void setWebViewInfoInterface(WebViewInfoInterface webViewInfoInterface) {
        compatWebView.setWebViewInfoInterface(webViewInfoInterface);
    }

    /**
     * Each call reloads the page and queues another 800 ms message, even when the dialog is
     * already showing; super.show runs only when it is not showing.
     */
    public void show(String url) {
        compatWebView.loadPage(url);
        handler.sendEmptyMessageDelayed(MESSAGE_LAYOUT_LISTENER, 800);
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * The listener receives the web view before dismiss clears it by loading an empty page.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFrameLayoutClickListener != null) {
                mFrameLayoutClickListener.onLayoutDismiss(compatWebView);
            }
            dismiss();
        }
    };

    /**
     * The message is handled in dispatchMessage after the default dispatch rather than in
     * handleMessage. Every other what value is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case MESSAGE_LAYOUT_LISTENER:
                    if(frameLayout!=null){
                        frameLayout.setOnClickListener(onClickListener);
                    }
                    break;
            }
        }
    };

    private static final int MESSAGE_LAYOUT_LISTENER = 256;

    public interface FrameLayoutClickListener {
        void onLayoutDismiss(CompatWebView compatWebView);
    }
}
