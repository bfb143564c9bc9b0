/*
 * Shows a full-screen transparent dialog whose only content is a web page that talks to native
 * code through a JavaScript bridge. The page's calls arrive through JavascriptInter at the
 * callback methods here. getParameter and tapToContinue reply at once with a JSON payload, while
 * addEventListener only stores a function name that addEventListenerCallback answers later.
 * updateChannelId and updateRewardId must be called before the page asks, since the payload reads
 * those fields when it replies. loadPage starts the page and release tears the web view down.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureBoxDialog extends GSSDialog implements JavascriptInter.JavascriptCallback {
    private static final String TAG = TreasureBoxDialog.class.getSimpleName();
    private GSSWebView webView;
    private String mAddEventListenerFunction;
    private Long mChannelId;
    private String mRewardId = "";

    public TreasureBoxDialog(Context context) {
        super(context, R.style.gss_res_settings_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.gss_res_treasure_box_dialog_layout, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        final Window window = getWindow();
        if (window != null) {
            // The window is full-screen, MATCH_PARENT and transparent, so the web page supplies
            // all visible content. From Android P the window also draws into the short-edge cutout
            // area. setAttributes must come after the edits to lp for them to apply.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
        }
        // initView runs after setContentView because it looks up the web view in the inflated
        // layout.
        initView(context);
        setType(TYPE.WEB);
    }

    /**
     * update user self selected channel ID
     *
     * @param channelId user self selected channel's ID
     */
    public void updateChannelId(Long channelId) {
        mChannelId = channelId;
    }

    /**
     * update reward ID
     *
     * @param rewardId reward ID
     */
    public void updateRewardId(String rewardId) {
        mRewardId = rewardId;
    }

    @Override
    protected void initView(Context mContext) {
        // The page reaches this dialog's callback methods through this bridge object, which is
        // registered as javascriptInter below.
        JavascriptInter inter = new JavascriptInter(mContext);
        inter.setJavascriptCallback(this);
        webView = findViewById(R.id.treasure_result_page);
        //set webView background color to be transparent
        webView.setBackgroundColor(Color.TRANSPARENT);
        // add JS method to page
        webView.addJavascriptInterface(inter, "javascriptInter");
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogHelper.e(TAG, "onPageFinished(): URL = " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogHelper.e(TAG, "onPageStarted()");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogHelper.e(TAG, "onReceivedError()");
            }

            // Returns true, which stops the load, when the target host differs from the current
            // page's host; a link on the same host returns false and loads in place. With no
            // current URL, view.getUrl() becomes the string "null", whose host is null, so any
            // target that has a host is blocked.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The bridge hands the page the user's token, so the view keeps to its page's host.
                return !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost());
            }
        });
    }

    public void loadPage(String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * release dialog resources
     */
    @Override
    public void release() {
        // After destroy the web view cannot be used again, and that includes later calls to
        // callback.
        super.release();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Answers a page call by invoking the named JS function with a status and a JSON payload. The
     * payload is built from the current access token, bundle ID and language, plus the channel and
     * reward IDs set through the update methods. Status 0 is normal; a JSONException turns it into
     * 1 with an empty object. While mChannelId is null, org.json leaves the channelID key out, and
     * mRewardId defaults to an empty string.
     */
    private void callback(String parameters, String function, int status) {
        LogHelper.i(TAG, "callback(): parameters = " + parameters);
        LogHelper.i(TAG, "callback(): function = " + function);
        if (webView == null) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("token", GSSLib.getAccessToken());
            jsonObject.put("channelID", mChannelId);
            jsonObject.put("bundleID", GSSLib.getBundleID());
            jsonObject.put("rewardID", mRewardId);
            jsonObject.put("language", GSSLib.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
            status = 1;
            jsonObject = new JSONObject();
        }
        LogHelper.i(TAG, "status = " + status);
        // the payload carries the access token, so only its keys are logged
        LogHelper.i(TAG, "json keys = " + jsonObject.names());
        webView.jsCallback(function, status, jsonObject.toString());
    }

    @Override
    public void addEventListener(String parameters, String function) {
        LogHelper.i(TAG, "addEventListener()");
        // Only the latest function name is kept. It is answered later, when
        // addEventListenerCallback runs, not now.
        mAddEventListenerFunction = function;
    }

    @Override
    public void addEventListenerCallback() {
        LogHelper.i(TAG, "addEventListenerCallback()");
        // callback
        if (mAddEventListenerFunction != null) {
            callback(new JSONObject().toString(), mAddEventListenerFunction, 0);
        }
    }

    @Override
    public void removeEventListener(String parameters, String function) {
        // Only logs; the function stored by addEventListener stays set.
        LogHelper.i(TAG, "removeEventListener()");
    }

    @Override
    public void getParameter(String parameters, String function) {
        LogHelper.i(TAG, "getParameter()");
        // callback
        callback(parameters, function, 0);
    }

    @Override
    public void tapToContinue(String parameters, String function) {
        LogHelper.i(TAG, "tapToContinue()");
        // callback
        callback(parameters, function, 0);
        // The page gets its reply before the dialog closes.
        dismiss();
    }

    @Override
    protected void initTextView() {
        //do nothing
    }
}
