package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.evnerio.mobmedia.creeksdk.creeklibrary.listener.GameWebViewInterface;

/**
 * Not a Dialog. It shows and hides a FrameLayout passed in by the caller, which hosts one
 * SmallGameWebView.
 */
public class GameBoxH5Dialog implements SmallGameWebView.WebViewCallback {

    private static final String TAG = GameBoxH5Dialog.class.getSimpleName();

    private FrameLayout rootLayout;

    private SmallGameWebView webView;

    public GameBoxH5Dialog(FrameLayout webLayout) {
        rootLayout = webLayout;
    }

    /**
     * Replaces whatever the layout held with this view. The transparent background lets what is
     * behind the layout show through.
     */
    public void addWeb(SmallGameWebView webView){
        this.webView = webView;
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setCallback(this);
        rootLayout.removeAllViews();
        rootLayout.addView(this.webView);
    }

    /**
     * Destroys the inner WebView and drops the reference, so loadPage does nothing until addWeb is
     * called again. hide only hides and keeps the view.
     */
    public void dismiss() {
        if(webView!=null){
            if(webView.getWebView()!=null){
                webView.getWebView().removeAllViews();
                webView.getWebView().destroy();
            }
            webView.removeAllViews();
        }
        webView = null;
        if (rootLayout != null) {
            rootLayout.removeAllViews();
            rootLayout.setVisibility(View.GONE);
        }
    }

    public void hide(){
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    public SmallGameWebView getWebView() {
        return webView;
    }

    public boolean isShowing(){
        return rootLayout!=null && rootLayout.getVisibility()==View.VISIBLE;
    }

    /**
     * Makes the layout visible first. With no view added, only the visibility changes.
     */
    public void loadPage(String url){
        if(!isShowing()){
            show();
        }
        if(webView!=null){
            webView.loadPage(url);
        }
    }


    public void setWebViewId(int webViewId){
        if(webView!=null){
            webView.setId(webViewId);
        }
    }

    public void setWebViewInfoInterface(GameWebViewInterface webViewInfoInterface){
        if(webView!=null){
            webView.setWebViewInfoInterface(webViewInfoInterface);
        }
    }

    /**
     * A page that fails to load is hidden, as CommonH5Dialog does with its page; the view stays
     * for the next showH5.
     */
    @Override
    public void onError() {
        hide();
    }

    /**
     * loadPage has already shown the layout.
     */
    @Override
    public void onFinish() {
    }

    public void show() {
        if (rootLayout != null) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }
}
