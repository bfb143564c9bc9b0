/*
 * Shows a web page as a full-screen popup over a background view, with a close button in a top
 * corner. The constructor adds the background, the WebView and the close button, starts the page
 * load, hides the whole view and starts a ten-second timeout. When the page finishes,
 * onPageFinished shows the view again. Load errors, SSL errors, main-frame HTTP errors and the
 * timeout all go to loadErrorPage, which closes the view. Links with special paths let the page
 * close or reload the popup. onDetached stops the timer, destroys the WebView and reports the
 * close to the callback.
 */
package com.obterex.popupuniversal.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.popupuniversal.PopupUniversalSDK;
import com.obterex.popupuniversal.bean.EventDetails;
import com.obterex.popupuniversal.interfaces.FPNoticeCallback;
import com.obterex.sdk.h5.FunH5SDK;
import com.obterex.sdk.img_loader.ImgLoader;

import java.util.HashMap;
import java.util.Map;

public class FPH5View extends FunViewGroup<FPH5View> implements View.OnClickListener {


    /**
     * URL given at creation. The reload link loads this URL again, whatever page the WebView has
     * moved to since.
     */
    private final String openUrl;
    /**
     * Passed unchanged to each close event report. May be null; the close button layout then falls
     * back to right alignment.
     */
    private EventDetails eventDetails;

    public static FPH5View create(Context context, String url, EventDetails eventDetails, FPNoticeCallback fpNoticeCallback) {
        return new FPH5View(context, url, eventDetails, fpNoticeCallback);
    }


    /**
     * Page load timeout in milliseconds
     */
    private static final long TIME_OUT = 10 * 1000;


    private final Handler mHandler = new Handler();

    /**
     * True while a load is pending. startTimeout sets it, onPageFinished clears it, and
     * webViewTimeout reads it.
     */
    private volatile boolean isTimeOut;

    /**
     * Set only by a main-frame HTTP error; onPageFinished then closes the view instead of showing
     * it.
     */
    private boolean isWebHttpError = false;

    /**
     * Posted by startTimeout with a TIME_OUT delay. Example: a load starts at 0 s and finishes at
     * 3 s, which clears isTimeOut, so at 10 s this does nothing. If nothing has finished by 10 s,
     * the view closes.
     */
    private final Runnable webViewTimeout = new Runnable() {
        @Override
        public void run() {
            if (isTimeOut) {
                loadErrorPage("TimeOut");
            }
        }
    };

    protected FunWebView mWebView;

    protected final View mRootView;

    protected Map<String, String> mTmpData = new HashMap<>();


    protected FPNoticeCallback fpNoticeCmsCallback;


    private final ImageView ivClose;

    /**
     * Initialised with the fields, before the constructor body runs, so an initRealSize override
     * runs before subclass fields are set and must not rely on them.
     */
    protected final FunSizeAdapter mSizeAdapter = initRealSize();


    /**
     * Adds children in drawing order: the background first, the WebView over it, then the close
     * button on top, so the close button stays above the page.
     */
    protected FPH5View(Context context, String url, EventDetails eventDetails, FPNoticeCallback fpNoticeCallback) {
        super(context);
        this.fpNoticeCmsCallback = fpNoticeCallback;


        openUrl = url;
        this.eventDetails = eventDetails;

        // Background view; tapping it closes the popup
        mRootView = new View(context);
        mRootView.setId(FunResUtil.generateViewId());
        addView(mRootView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRootView.setOnClickListener(v -> {
            closeCurrentView();
        });

        RelativeLayout.LayoutParams lpWebView = new RelativeLayout.LayoutParams(mSizeAdapter.realSize(50.f), mSizeAdapter.realSize(50.f));
        lpWebView.addRule(RelativeLayout.CENTER_IN_PARENT);

        try {
            mWebView = FunH5SDK.getInstance().create();
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // Every WebView callback comes through this client. Errors end in loadErrorPage, and
            // control links end in processOverrideUrlLoading.
            FunH5SDK.getInstance().setWebViewClient(mWebView, new FunH5SDK.FunWebViewClient() {
                @Override
                public void onJavaScriptCall(String url, Map<String, String> argns) {
                    // JavaScript calls reach the callback only when one was given; otherwise they
                    // are dropped.
                    if (fpNoticeCallback != null) {
                        fpNoticeCallback.onJavaScriptCallback(url, argns);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The request-based overload reads the URL only on API 21+. On older versions
                    // uri stays null and the request is not handled here.
                    Uri uri = null;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        uri = request.getUrl();
                    }
                    if (uri != null) {
                        return processOverrideUrlLoading(view, uri.toString());
                    }
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return processOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The flag is cleared first, so a pending timeout finds it false and does
                    // nothing, even when the page then counts as failed below.
                    isTimeOut = false;
                    if (isWebHttpError) {
                        loadErrorPage("WebHttpError");
                        return;
                    }

                    if (getVisibility() != VISIBLE) {
                        setVisibility(VISIBLE);
                    }
                    onWebViewPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    loadErrorPage("onReceivedError");

                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    return false;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    loadErrorPage("onReceivedSslError");
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // Only main-frame failures set the flag, so a failing image or script inside
                    // the page still lets the page show. Before API 21 the request can't be
                    // checked, so the flag is not set.
                    FunH5SDK.FunWebViewClient.super.onReceivedHttpError(view, request, errorResponse);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (request.isForMainFrame()) {
                            isWebHttpError = true;
                        }
                    }

                }
            });

            addView(mWebView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            FunLog.d("[FP Notice url:]" + url);

            mWebView.loadUrl(url);
            // Stay hidden until the page has finished loading
            setVisibility(GONE);
            setRootViewBackground(mRootView);
            // Started after loadUrl, so the ten seconds cover this first load.
            startTimeout();
        } catch (Throwable throwable) {
            // Any failure while creating or setting up the WebView closes the popup at once. The
            // close button is still built afterwards.
            closeCurrentView();
            FunLog.e("FPNotice Error:" + throwable.getMessage());
            throwable.printStackTrace();
        }


        // Close button
        int closeWidth = mSizeAdapter.realSize(144.f);
        ivClose = new ImageView(context);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ivClose.setForeground(getBgDrawable());
        } else {
            ivClose.setBackground(getBgDrawable());
        }
        RelativeLayout.LayoutParams lpCloseImg = new RelativeLayout.LayoutParams(closeWidth, closeWidth);
        // Arabic-language events put the close button on the left. Left and right margins are both
        // set, so either side gets the same inset.
        if (eventDetails != null && eventDetails.isArLang()) {
            lpCloseImg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lpCloseImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        lpCloseImg.rightMargin = mSizeAdapter.realSize(50.0f);
        lpCloseImg.topMargin = mSizeAdapter.realSize(40.0f);
        lpCloseImg.leftMargin = mSizeAdapter.realSize(50.0f);
        addView(ivClose, lpCloseImg);
        ivClose.setOnClickListener(this);
        // The close image is loaded from the app's assets, sized to the button's width.
        ImgLoader.load("android_asset://fp-popup/sdk__web_close.png")
                .size(closeWidth).asBitmap().into(ivClose);
    }


    /**
     * Closes only when the view is attached to a ViewGroup parent; otherwise it only logs.
     */
    private void loadErrorPage(String err) {
        FunLog.d("FPPopupUniversalSDK", "loadErrorPage --" + err);

        if (getParent() != null) {
            if (getParent() instanceof ViewGroup) {
                FunLog.i("FPPopupUniversalSDK", "loadErrorPage --close," + err);
                closeView();
            }
        }
    }

    /**
     * Matches control links: http(s) URLs by their exact path, other URLs by substring. Example:
     * an http URL with path /fp_closeH5View closes the popup, but one with path /x/fp_closeH5View
     * matches no case and returns false. True marks the URL as consumed here.
     */
    private boolean processOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http")) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            switch (path) {
                case "/fp_closeH5View":
                    PopupUniversalSDK.getInstance().sdkPopupBiEvent(0, 1, eventDetails);
                    return closeView();
                // Reload starts again from openUrl, not the current page, and restarts the timeout
                // window.
                case "/fp_reloadH5View":
                    if (mWebView != null) {
                        mWebView.loadUrl(openUrl);
                        startTimeout();
                    }
                    return true;
                // The URL is consumed with no action, so no navigation happens.
                case "/fp_closeLoading":
                    return true;
                default:
                    return false;
            }

        } else {
            if (url.contains("/fp_closeH5View")) {
                PopupUniversalSDK.getInstance().sdkPopupBiEvent(0, 1, eventDetails);
                return closeView();
            } else if (url.contains("fp_reloadH5View")) {
                if (mWebView != null) {
                    mWebView.loadUrl(openUrl);
                    startTimeout();
                }
                return true;
            } else if (url.contains("/fp_closeLoading")) {
                return true;
            }
            return false;
        }
    }

    /**
     * Each call drops any pending timeout and posts a new one, so only the latest load is timed.
     */
    private void startTimeout() {
        isTimeOut = true;
        mHandler.removeCallbacks(webViewTimeout);
        mHandler.postDelayed(webViewTimeout, TIME_OUT);
    }


    /**
     * Always returns true, so the link handlers can return it directly as "URL consumed".
     */
    protected boolean closeView() {
        closeCurrentView();
        return true;
    }


    /**
     * On API 21+ returns a ripple over a filled oval. On older versions it returns null, which
     * leaves the button with no background.
     */
    protected Drawable getBgDrawable() {
        // Round ripple background for the close button
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            OvalShape ovalShape = new OvalShape();
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setShape(ovalShape);
            shapeDrawable.getPaint().setColor(Color.parseColor("#000000"));
            shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

            ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor(("#30FFFFFF")));
            return new RippleDrawable(colorStateList, null, shapeDrawable);
        }
        return null;
    }

    /**
     * Overridable. Feeds mSizeAdapter, which scales every size used in the constructor.
     */
    protected FunSizeAdapter initRealSize() {
        return FunSizeAdapter.obtain(750, 1334);
    }

    @Override
    public void onClick(View v) {
        // The close button reports the event and then closes, like the close link does. A tap on
        // the background closes without reporting.
        if (v == ivClose) {
            PopupUniversalSDK.getInstance().sdkPopupBiEvent(0, 1, eventDetails);
            closeView();

        }
    }

    @Override
    protected void onDetached() {
        // All callbacks are removed first, so a pending timeout can't run against a destroyed
        // WebView. mWebView takes the value returned by destroyWebView.
        mHandler.removeCallbacksAndMessages(null);
        mWebView = FunWebView.destroyWebView(FPH5View.this, mWebView);
        if (fpNoticeCmsCallback != null) {
            fpNoticeCmsCallback.onClosed();
        }
    }

    /**
     * Hook for subclasses, called after the view is made visible. The default sets visibility
     * again and requests a layout.
     */
    protected void onWebViewPageFinished(WebView webView, String url) {
        setVisibility(VISIBLE);
        requestLayout();
    }

    /**
     * Overridable. Called once from the constructor after loadUrl, and not reached if WebView
     * setup throws before it.
     */
    protected void setRootViewBackground(View rootView) {
        rootView.setBackgroundColor(Color.parseColor("#50000000"));
    }


}
