/*
 * A WebView subclass that, on every constructor path, switches to a hardware layer on API 19 and
 * up and installs a chrome client. Each time a page title arrives, that client writes a JSON
 * description of the SDK and device into the page's localStorage under APP_SDK_INFO. Pages loaded
 * through loadWebUrl record their URL in the public url field and are sent extra HTTP headers from
 * JWTInterceptor. jsCallback lets native code call a named page function with a status and a JSON
 * argument. After every scroll change the vertical offset is reset, so content only moves
 * horizontally.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.JWTInterceptor;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LoganHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GSSWebView extends WebView {
    private static final String TAG = GSSWebView.class.getSimpleName();

    public GSSWebView(Context context) {
        super(context);
        init();
    }

    public GSSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GSSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Set only by loadWebUrl, so it stays "" until the first load through that method; direct
     * loadUrl calls leave it unchanged.
     */
    public String url = "";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Builds the JSON that is injected into localStorage. If a put throws JSONException, the error
     * is logged and the partly filled object is still returned, so the page may see only some of
     * the keys.
     */
    private String getInfoString() {
        JSONObject infoObj = new JSONObject();
        try {
            infoObj.put("language", GSSLib.getLanguage());
            infoObj.put("bundleId", GSSLib.getBundleID());
            infoObj.put("appChannel", GSSLib.getPkgChannel());
            infoObj.put("gameId", LiveCheckConfig.getInstance().getGameId());
            infoObj.put("version", DeviceUtils.getSDKversionName());
            infoObj.put("deviceId", DeviceUtils.getAndroidId(getContext()));
            // Only the top inset is measured, as the status bar height; the other sides are fixed
            // at 0, and width and height are the full screen in pixels.
            JSONObject bangsInfo = new JSONObject();
            bangsInfo.put("top", getTitleBarHeight());
            bangsInfo.put("left", 0);
            bangsInfo.put("right", 0);
            bangsInfo.put("bottom", 0);
            bangsInfo.put("width", DeviceUtils.getScreenWidthPixels(getContext()));
            bangsInfo.put("height", DeviceUtils.getScreenHeightPixels(getContext()));
            infoObj.put("bangsInfo", bangsInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            LoganHelper.w("WebView_getInfoString =" + e.toString());
        }
        return infoObj.toString();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the name is not found, and then the height reported is 0.
     */
    private int getTitleBarHeight() {
        int result = 0;
        int resourceId = getContext().getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void init() {
        // 19 is KITKAT, the same level that gates evaluateJavascript below.
        if (Build.VERSION.SDK_INT >= 19) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        //注入sdk信息
        setWebChromeClient(new WebChromeClient() {

            /**
             * 将sdk信息注入到js
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // evaluateJavascript exists only from KITKAT, so on older releases nothing is
                // injected. The info is rebuilt and rewritten on every title the page reports.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String infoStr = getInfoString();
                    LoganHelper.w("WebView_onReceivedTitle =" + infoStr);
                    view.evaluateJavascript("localStorage.setItem('APP_SDK_INFO','" + infoStr + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            LoganHelper.w("WebView_onReceivedTitle_callback =" + s);
                        }
                    });
                }
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Runs "function(status,json)" in the page, with json spliced in as raw JS source, so it must
     * already be a valid JS expression. For example, function onPay with status 1 and json {"a":2}
     * evaluates onPay(1,{"a":2}). Below KITKAT the call is only logged.
     */
    public void jsCallback(final String function, final int status, final String json) {
        LoganHelper.DataStoreModuleReport("WebView_jsCallback", "function =" + function + ", status = " + status + ", json = " + json);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript("javascript:" + function + "(" + status + "," + json + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogHelper.i(TAG, "web js value =" + value);
                }
            });
        }
    }

    public void loadWebUrl(String url) {
        this.url = url;
        loadUrl(url, JWTInterceptor.getAdditionalHttpHeaders(getContext()));
    }

    /**
     * Forces the vertical offset back to 0 after each scroll and keeps the horizontal one, so a
     * scroll to (30, 120) is turned into (30, 0).
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollTo(l, 0);
    }


}
