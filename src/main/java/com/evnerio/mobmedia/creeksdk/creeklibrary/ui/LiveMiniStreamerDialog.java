/*
 * Shows a web page in a right-aligned 280dp panel inside a dialog whose content root is a bare
 * FrameLayout filling the window. show(String) loads the URL and shows the dialog if it is hidden.
 * After 800 ms, a main-looper Handler message arms a click listener on that root frame. A click
 * then hands the web view to the registered FrameLayoutClickListener and dismisses the dialog.
 * dismiss() unloads the page, drops any pending arming message and removes the listener, so each
 * show starts unarmed again.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

public class LiveMiniStreamerDialog extends GSSDialog {

    private FrameLayout mFrameLayout;

    private CompatWebView mCompatWebView;

    private FrameLayoutClickListener mFrameLayoutClickListener;

    /**
     * Callback that receives the dialog's web view just before a root-frame click dismisses the
     * dialog.
     */
    public interface FrameLayoutClickListener {
        void onLayoutDismiss(CompatWebView dialogWebview);
    }

    public LiveMiniStreamerDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        initView(context);
    }

    @Override
    public void dismiss() {
        if (mCompatWebView != null) {
            mCompatWebView.loadPage("");
        }
        // Removing the message matters when dismiss runs within 800 ms of show; otherwise the
        // delayed message would reattach the click listener to the closed dialog's frame.
        mHandler.removeMessages(MESSAGE_LAYOUT_LISTENER);
        if (mFrameLayout != null) {
            mFrameLayout.setOnClickListener(null);
        }
        super.dismiss();
    }

    public void setFrameLayoutClickListener(FrameLayoutClickListener frameLayoutClickListener) {
        mFrameLayoutClickListener = frameLayoutClickListener;
    }

    @Override
    protected void initTextView() {

    }

    @Override
    protected void initView(Context context) {
        mFrameLayout = new FrameLayout(getContext());
        View v = LayoutInflater.from(context).inflate(R.layout.gss_res_live_ministreamer_dialog, null);

        mCompatWebView = v.findViewById(R.id.gss_id_ministreamer_web);
        mCompatWebView.setBackgroundColor(Color.BLACK);
        mCompatWebView.getWebView().setFadingEdgeLength(0);
        mCompatWebView.getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        StrokeTextView strokeTextView =  v.findViewById(R.id.settings_title);
        strokeTextView.setText(LanguageUtils.getInstance().getString("gss_res_Mini_streamer"));
        // The width is 280dp converted to pixels and the height is -1, which is MATCH_PARENT. END
        // gravity pins the panel to the trailing edge and leaves the rest of the root frame
        // uncovered.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Utils.dp2px(getContext(),280),-1);
        layoutParams.gravity = Gravity.END;
        mFrameLayout.addView(v,layoutParams);
        setContentView(mFrameLayout);
        setDialogStyle();
        // Outside touches do not cancel the dialog; closing by tap goes through the root frame's
        // own click listener instead.
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.gss_res_settings_dialog_comein_anime);
    }

    private static final int MESSAGE_LAYOUT_LISTENER = 0x100;

    /**
     * The Handler runs on the main looper, so the listener is set on the UI thread. Only
     * MESSAGE_LAYOUT_LISTENER is acted on; other what values fall through the switch.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case  MESSAGE_LAYOUT_LISTENER:
                    if (mFrameLayout != null) {
                        mFrameLayout.setOnClickListener(onClickListener);
                    }
                    break;
            }
        }
    };

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFrameLayoutClickListener != null){
                mFrameLayoutClickListener.onLayoutDismiss(mCompatWebView);
            }
            dismiss();
        }
    };

    public void show(String url){
        mCompatWebView.loadPage(url);
        // Calling show again while visible reloads the URL and queues another arming message.
        // Setting the same listener a second time changes nothing.
        mHandler.sendEmptyMessageDelayed(MESSAGE_LAYOUT_LISTENER,800);

        if (!isShowing()){
            super.show();
        }
    }

    public void setWebViewId(int webViewId) {
        if (mCompatWebView != null){
            mCompatWebView.setId(webViewId);
        }
    }

    public void setWebViewInfoInterface(WebViewInfoInterface webViewInfoInterface){
        mCompatWebView.setWebViewInfoInterface(webViewInfoInterface);
    }
}
