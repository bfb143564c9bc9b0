/*
 * Shows a CMS popup page in a WebView inside a centred panel over a translucent backdrop, with a
 * close control at the panel's top-right. The constructor builds the views, installs the chrome
 * and page clients, and starts loading the popup URL built from the CMS config and popup id.
 * Navigations go through overrideUrlLoading(), which turns certain paths into native actions:
 * opening the gift or activity views, forwarding sound and game-UI requests to the CMS callback,
 * or reloading after an error. Closing through the button moves on to the next queued popup, and
 * finish() and onDetached() destroy the WebView.
 */
package com.lorlabex.cms.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorlabex.cms.KGCMS;
import com.lorlabex.cms.KGCMSConfig;
import com.lorlabex.cms.KGCMSError;
import com.lorlabex.cms.OnCMSCallback;
import com.lorlabex.cms.PreloadViews;
import com.lorlabex.cms.utils.BiUtil;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.http.KGHttp;
import com.lorlabex.tools.widget.KGLoading;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class KGPopWebView extends KGViewGroup {
    /**
     * Protected so subclasses can reach it; replaced with KGTools.destroyWebView's return value
     * when the popup finishes or detaches.
     */
    protected       KGWebView      webView;
    private         KGLoading      kg_loading;
    private         RelativeLayout rl_web_container;
    private         String         lastUrl;//用于加载error页面后的，点击加载操作
    private         Activity       mActivity;
    public          String         mPopWindId;

    /**
     * Two specific KGCMS.GAME_NAME values get the KGTransparentPopWebView subclass; every other
     * value gets this class.
     */
    public static KGPopWebView getPopWebView(Activity activity, String popupId) {
        if ("gog".equals(KGCMS.GAME_NAME) || "koa".equals(KGCMS.GAME_NAME)) {
            return new KGTransparentPopWebView(activity, popupId);
        }

        return new KGPopWebView(activity, popupId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public KGPopWebView(final Activity context, final String popId) {
        super(context);

        // Any throwable raised during construction is only logged at debug level, so a failure can
        // leave a partly built popup without a WebView, clients or a loaded URL.
        try {
            this.mActivity = context;
            this.mPopWindId = popId;
            this.setBackgroundColor(UIUtil.getColor(context, "kg_tools__translucent"));

            int   width     = (int) (UIUtil.scWidth() * 0.9f);
            int   maxHeight = UIUtil.scHeight() - UIUtil.dp2px(context, 60); //最大高度
            // Fits the panel within 90% of the screen width and the screen height minus 60 dp,
            // using the fixed ratio given to UIUtil.calculateViewSize; entry 0 is used as the
            // width and entry 1 as the height.
            int[] size      = UIUtil.calculateViewSize(width, maxHeight, 1.8481481f);

            rl_web_container = new RelativeLayout(context);
            rl_web_container.setId(UIUtil.getId(context, "kg_tools__message_panel"));
            rl_web_container.setBackgroundDrawable(null);

            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(size[0], size[1]);
            messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            addView(rl_web_container, messageParams);

            //----------------------------------------------------------------------------------------------------------------------------

            NotchWebView notchWebView = new NotchWebView(context);
            webView = notchWebView;
            notchWebView.setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
            // Black while loading; onPageFinished() switches it to transparent.
            notchWebView.setBackgroundColor(Color.BLACK);
            rl_web_container.addView(notchWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            kg_loading = new KGLoading(context);
            RelativeLayout.LayoutParams lodParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lodParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl_web_container.addView(kg_loading, lodParams);

            // A plain View that carries the close drawable as its background; it is a sibling of
            // the container, aligned to the container's top-right corner, and it is also passed to
            // the NotchWebView.
            View iv_close = new View(context);

            int width1 = UIUtil.dp2px(context, 40);

            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width1, width1);
            closeParams.addRule(RelativeLayout.ALIGN_RIGHT, rl_web_container.getId());
            closeParams.addRule(RelativeLayout.ALIGN_TOP, rl_web_container.getId());

            addView(iv_close, closeParams);

            iv_close.setBackgroundResource(UIUtil.getDrawableId(context, "kg_cms__btn_popup_close"));
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KGLog.d("[sdk-log-cms]", "[KGPopWebView | onClick | close] ==> close window");
                    // Order on click: close the window, tell the page through the "close" JS API,
                    // queue the next popup if there is one, then report the closed id.
                    closeCurrentWindow();
                    if (null != webView) {
                        webView.callJSApi("close", null);
                    }

                    PreloadViews preloadViews = KGCMS.getInstance().getPreloadViews();
                    // Another popup is waiting in PreloadViews, either as a built view or as
                    // pending ids; it is shown 200 ms later through a delayed post on this view.
                    if (preloadViews.hasPopWebView() || preloadViews.hasPopViewIds()) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KGCMS.getInstance().showPopWebView(mActivity);
                            }
                        }, 200);
                    }
                    BiUtil.get().closePopupWindow(popId);
                }
            });

            notchWebView.setCloseView(iv_close);

            notchWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The loading indicator is hidden at 90% progress, before onPageFinished, so
                    // the page becomes visible while it finishes.
                    if (newProgress >= 90) {
                        if (kg_loading.getVisibility() == View.VISIBLE) {
                            kg_loading.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            notchWebView.setWebViewClient(new WebViewClient() {
                @SuppressLint("NewApi")
                @Override
                public void onPageFinished(WebView view, String url) {
                    KGLog.i("[sdk-log-cms]", "[KGPopWebView | onPageFinished]==> url: " + url);
                    view.setBackgroundColor(Color.TRANSPARENT);
                    if (kg_loading.getVisibility() == View.VISIBLE) {
                        kg_loading.setVisibility(View.INVISIBLE);
                    }
                    // Turns automatic image loading back on if it is off when the page ends, so
                    // images load after the rest of the page.
                    if (!view.getSettings().getLoadsImagesAutomatically()) {
                        view.getSettings().setLoadsImagesAutomatically(true);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    KGLog.d("[sdk-log-cms]", "[KGPopWebView | onPageStarted] ==> url: " + url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    KGLog.w("[sdk-log-cms]", "[KGCmsView | initWebView | onReceivedError] ==> desc: " + description + "; failingUrl: " + failingUrl + "; errorCode: " + errorCode);
                    // Saved so that the refresh link on the error page can reload the page that
                    // failed.
                    lastUrl = failingUrl;
                    try {
                        view.stopLoading();
                        view.clearView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A blank page replaces the failed content first; the error page load is
                    // posted so it runs after this callback, with the WebView's current width
                    // passed to getErrorHtmlPath.
                    view.loadUrl("about:blank");
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(KGCMS.getInstance().getConfig().getErrorHtmlPath(view.getWidth()));
                        }
                    });
                    BiUtil.get().webLoadFailed("Popup");
                }

                @Override
                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                    KGLog.w("[sdk-log-cms]", "[KGPopWebView|onRenderProcessGone]");
                    // Returning true marks the loss of the render process as handled, so the app
                    // process is not killed. The popup is closed and the WebView destroyed.
                    finish();
                    return true;
                }

                //处理跳转
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    // This overload supplies an already parsed Uri; navigations that
                    // overrideUrlLoading does not handle fall back to WebViewClient's default.
                    Uri    url       = request.getUrl();
                    String urlString = url.toString();
                    KGLog.d("[sdk-log-cms]", "[KGPopWebView | shouldOverrideUrlLoading-2] ==> url: " + urlString);
                    if (overrideUrlLoading(webView, url, urlString)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String urlString) {
                    KGLog.d("[sdk-log-cms]", "[KGPopWebView | shouldOverrideUrlLoading-1] ==> url: " + urlString);
                    // The string overload passes null, so overrideUrlLoading parses the string
                    // itself.
                    if (overrideUrlLoading(webView, null, urlString)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, urlString);
                }
            });

            KGCMSConfig config = KGCMS.getInstance().getConfig();
            notchWebView.loadUrl(config.buildUrl(config.cmsBaseUrl, popId));
        } catch (Throwable t) {
            KGLog.d("[sdk-log-cms]", "[KGPopWebView|init error:] ==> " + t.getMessage());
        }
    }

    /**
     * 重写加载Url
     *
     * @param webView     WebView
     * @param url         Url
     * @param urlAsString Url如String
     * @return 是否重写加载
     */
    private boolean overrideUrlLoading(WebView webView, Uri url, String urlAsString) {
        // Returns true for the five handled routes, consuming the navigation even when a route
        // ends up doing nothing; any other URL returns false and loads normally.
        if (url == null) {
            url = Uri.parse(urlAsString);
        }
        KGLog.d("[sdk-log-cms]", "[overrideUrlLoading| url] ==> " + url.toString());
        String path  = url.getPath();
        // Uri.getQueryParameter throws for opaque URIs, so the query is read only for hierarchical
        // ones; opaque URIs also have a null path, so a matched path keeps the later
        // getQueryParameter calls valid.
        String query = url.isHierarchical() ? url.getQueryParameter("query") : null;
        if ("/toGiftList".equals(path)) {
            // If a native window with id "cms_gift" already exists, nothing happens, but true is
            // still returned so the page does not navigate.
            if (KGWindowManager.getNativeWindow("cms_gift") == null) {
                PreloadViews views = KGCMS.getInstance().getPreloadViews();
                // The gift view is built once and cached in PreloadViews; each visit refreshes it
                // from the IAP config and updates its gold count.
                if (views.mGiftView == null) {
                    views.mGiftView = new KGGiftView(mActivity);
                    views.mGiftView.setWindowIdentifier("cms_gift");
                }
                KGTools.showKGView(mActivity, views.mGiftView);
                views.mGiftView.refresh(KGCMS.getInstance().getConfig().getIapConfig());
                views.mGiftView.updateGoldCount();

                String button = url.getQueryParameter("popup_button");
                BiUtil.get().clickPopWindowButton(button, "GiftWindow");
                BiUtil.get().openGiftWindow("pop_window");
            }
            return true;
        } else if ("/paramsForFront".equals(path)) {
            // Passes the query parameter to the game as an openGameUI callback, then closes this
            // popup and destroys its WebView.
            OnCMSCallback callback = KGCMS.getInstance().getKGCMSCallback();
            JSONObject    json     = new JSONObject();
            JsonUtil.put(json, "type", "openGameUI");
            JsonUtil.put(json, "param", query);
            callback.onCMSCallback(KGCMSError.None.toJSONObj(json));
            finish();
            return true;
        } else if ("http://portal.example/refresh".equals(urlAsString)) {
            webView.stopLoading();
            this.webView.loadUrl(lastUrl);
            BiUtil.get().clickWebErrorRefresh("Popup");
            return true;
        } else if ("/videoStatus".equals(path)) {
            try {
                // A missing or non-numeric soundStatus makes parseInt throw; the exception is
                // logged and the URL still counts as handled. Example: a query of soundStatus=1
                // sends soundStatus 1 in a soundControl callback.
                int soundStatus = Integer.parseInt(url.getQueryParameter("soundStatus"));
                OnCMSCallback callback = KGCMS.getInstance().getKGCMSCallback();
                if (callback != null) {
                    JSONObject json = new JSONObject();
                    JsonUtil.put(json, "type", "soundControl");
                    JsonUtil.put(json, "soundStatus", soundStatus);
                    callback.onCMSCallback(KGCMSError.None.toJSONObj(json));
                }
            } catch (Exception e) {
                KGLog.e("[sdk-log-cms]", "[KGCmsView | videoStatus]==》", e);
            }
            return true;
        } else if ("/openActivity".equals(path)) {
            String type  = url.getQueryParameter("type");
            // This query is read from the raw string through KGHttp, unlike the Uri-based query
            // above.
            String query1 = KGHttp.getQueryParameter(urlAsString, "query");
            String button = url.getQueryParameter("popup_button");

            PreloadViews preloadViews = KGCMS.getInstance().getPreloadViews();
            // Only preloaded views are shown; if the matching view is null, or the type is neither
            // value, nothing opens but the URL is still consumed. Only the anniversary branch
            // reports a button click.
            if ("anniversary".equals(type) && preloadViews.mAnniversaryView != null) {
                preloadViews.mAnniversaryView.setEventFrom("SDK");
                preloadViews.mAnniversaryView.refresh(query1);
                KGTools.showKGView(mActivity, preloadViews.mAnniversaryView);

                BiUtil.get().clickPopWindowButton(button, "Anniversary");
            } else if ("activity".equals(type) && preloadViews.mActivityView != null) {
                preloadViews.mActivityView.setEventFrom("SDK");
                preloadViews.mActivityView.refresh(query1);
                KGTools.showKGView(mActivity, preloadViews.mActivityView);
            }
            return true;
        }
        return false;
    }

    /**
     * Called after a game-UI request and when the render process is gone; the window is closed
     * before the WebView is destroyed.
     */
    public void finish() {
        closeCurrentWindow();
        webView = KGTools.destroyWebView(rl_web_container, webView);
    }

    @Override
    public String getWindowIdentifier() {
        // Returns this class's name, so subclass instances share this identifier unless they
        // override the method.
        return KGPopWebView.class.getName();
    }

    @Override
    protected void onDetached() {
        // Same destruction as finish(), which covers detaches that did not go through finish();
        // the activity is then passed to resetAndRecycle.
        webView = KGTools.destroyWebView(rl_web_container, webView);
        KGTools.resetAndRecycle(mActivity);
    }
}
