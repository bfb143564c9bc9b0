/*
 * Full-screen, transparent dialog that hosts one CompatWebView and can load a page either straight
 * into view or hidden in the background. The dialog registers itself as the web view's callback:
 * onFinish reveals a background load, and onError dismisses the dialog. The isLoadDelayedPage flag
 * is shared by these paths and makes isShowing report true while a background load is pending.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.WebViewInfoInterface;

public class CommonH5Dialog extends GSSDialog implements CompatWebView.WebViewCallback {
    private static final String TAG = CommonH5Dialog.class.getSimpleName();
    private CompatWebView webView;
    /**
     * True from loadDelayedPage until the load ends with onFinish or onError, or until dismiss or
     * loadPage is called.
     */
    private boolean isLoadDelayedPage = false;//是否预加载

    public CommonH5Dialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        FrameLayout rootView = new FrameLayout(getContext());
        webView = new CompatWebView(getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setCallback(this); // 设置一个自定义回调接口
        rootView.addView(webView);
        setContentView(rootView);
        // Tapping outside the dialog dismisses it. That path goes through the dismiss override
        // below, which clears the pending-load flag.
        this.setCanceledOnTouchOutside(true);
        initDialogStyle();
        setType(TYPE.WEB);
    }

    private void initDialogStyle() {
        Window window = getWindow();
        // Without a window there is nothing to style, so the dialog keeps its theme defaults.
        if (window == null) return;
        // 隐藏状态栏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Applied last so that the MATCH_PARENT width and height take effect on the window.
        window.setAttributes(attributes);
    }

    @Override
    protected void initView(Context context) {

    }

    @Override
    protected void initTextView() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void dismiss() {
        // Cleared first so that the isShowing override no longer reports a pending background
        // load.
        isLoadDelayedPage = false;
        if (webView != null) {
            webView.getWebView().loadWebUrl("");
        }
        super.dismiss();
    }

    @Override
    public void release() {
        // After this call webView is null. dismiss and setWebViewInfoInterface check for that.
        webView.release();
        webView = null;
        super.release();
    }

    @Override
    public void onError() {
        isLoadDelayedPage = false;
        dismiss();
    }

    @Override
    public void onFinish() {
        // A finish with no background load pending does nothing here, because loadPage has already
        // shown the dialog.
        if (isLoadDelayedPage) {
            isLoadDelayedPage = false;
            webView.setVisibility(View.VISIBLE);
            show();
        }
    }

    @Override
    public void handleEvent(String eventName, String message) {
    }

    @Override
    public boolean isShowing() {
        // While a background load is pending, callers see the dialog as showing even though it is
        // not yet on screen.
        if (isLoadDelayedPage) {
            return true;
        }
        return super.isShowing();
    }

    public void loadDelayedPage(String url){
        isLoadDelayedPage = true;
        // Loads with the same headers as loadPage, and the dialog stays hidden until onFinish.
        webView.loadPage(url);
    }

    public void loadPage(String url) {
        // The flag must be cleared before the isShowing check. If it were left set, isShowing
        // would return true and show() would be skipped.
        isLoadDelayedPage = false;
        if (!this.isShowing()) this.show();
        webView.loadPage(url);
    }

    public void setWebViewId(int id) {
        webView.setId(id);
    }

    public CompatWebView getWebView() {
        return webView;
    }

    public void setWebViewInfoInterface(WebViewInfoInterface listener) {
        if (webView != null) {
            webView.setWebViewInfoInterface(listener);
        }
    }
}
