package com.lorlabex.sharesdk.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorlabex.sharesdk.KGShareSDK;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGHttp;
import com.lorlabex.tools.http.KGRequest;
import com.lorlabex.tools.http.KGRequestBody;
import com.lorlabex.tools.http.KGResponse;
import com.lorlabex.tools.widget.KGViewGroup;
import com.lorlabex.tools.widget.KGWebView;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Twitter's authorize page. When the page goes to the helper's callback_url, the request token is
 * exchanged at access_token_url, and the user's token is stored on the helper (for sendCardUri) and
 * reaches helper.authSuccessCallback; a denial, a failed exchange or closing the page goes to
 * authFailedCallback.
 */
@SuppressLint("ViewConstructor")
public class KGTwitterView extends KGViewGroup {
    private final KGTwitterHelper helper;
    private KGWebView webView;
    private boolean answered;

    public KGTwitterView(Activity activity, String authorizeUrl, KGTwitterHelper helper) {
        super(activity);
        this.helper = helper;
        setWindowGroup(KGShareSDK.WINDOW_GROUP_ID);
        webView = new KGWebView(activity);
        addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return onUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onUrl(url);
            }
        });
        webView.loadUrl(authorizeUrl);
    }

    private boolean onUrl(String url) {
        if (TextUtils.isEmpty(helper.callback_url) || !url.startsWith(helper.callback_url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String verifier = uri.getQueryParameter("oauth_verifier");
        if (uri.getQueryParameter("denied") != null || TextUtils.isEmpty(verifier)) {
            fail(KGShareSDK.ERR_TWITTER_USER_CANCEL, "user cancel");
        } else {
            requestAccessToken(verifier);
        }
        closeCurrentWindow();
        return true;
    }

    /**
     * Signed like the helper's other OAuth calls: the token secret of the request token is part of
     * the key.
     */
    private void requestAccessToken(String verifier) {
        String nonce = KGTools.md5(UUID.randomUUID().toString() + System.currentTimeMillis());
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000);
        String baseString = "oauth_consumer_key=" + KGHttp.encode(helper.oauth_consumer_key) + "&" +
                "oauth_nonce=" + KGHttp.encode(nonce) + "&" +
                "oauth_signature_method=" + KGHttp.encode(helper.oauth_signature_method) + "&" +
                "oauth_timestamp=" + KGHttp.encode(timeStamp) + "&" +
                "oauth_token=" + KGHttp.encode(helper.oauth_token) + "&" +
                "oauth_verifier=" + KGHttp.encode(verifier) + "&" +
                "oauth_version=" + KGHttp.encode(helper.oauth_version);
        baseString = KGHttp.encode("POST") + "&" + KGHttp.encode(helper.access_token_url) + "&" + KGHttp.encode(baseString);
        String signature = helper.hmacSHA1(baseString, helper.oauth_consumer_secret + "&" + helper.oauth_token_secret);
        String header = "OAuth oauth_consumer_key=\"" + KGHttp.encode(helper.oauth_consumer_key) + "\", " +
                "oauth_nonce=\"" + KGHttp.encode(nonce) + "\", " +
                "oauth_signature=\"" + KGHttp.encode(signature) + "\", " +
                "oauth_signature_method=\"" + helper.oauth_signature_method + "\", " +
                "oauth_timestamp=\"" + timeStamp + "\", " +
                "oauth_token=\"" + KGHttp.encode(helper.oauth_token) + "\", " +
                "oauth_version=\"" + helper.oauth_version + "\"";
        answered = true;
        new KGRequest()
                .url(helper.access_token_url)
                .addHeader("Authorization", header)
                .post()
                .body(new KGRequestBody().add("oauth_verifier", verifier))
                .callback(new Callback() {
                    @Override
                    public void onError(KGResponse response) {
                        helper.authFailedCallback(1001, response.message());
                    }

                    @Override
                    public void onResponse(KGResponse response) {
                        // oauth_token=..&oauth_token_secret=..&user_id=..&screen_name=..
                        JSONObject data = new JSONObject();
                        for (String pair : response.string().split("&")) {
                            int eq = pair.indexOf('=');
                            if (eq > 0) {
                                JsonUtil.put(data, pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
                            }
                        }
                        if (data.has("oauth_token") && data.has("oauth_token_secret")) {
                            helper.oauth_token = data.optString("oauth_token");
                            helper.oauth_token_secret = data.optString("oauth_token_secret");
                            helper.authSuccessCallback(data);
                        } else {
                            helper.authFailedCallback(1001, "access token failed: " + response.string());
                        }
                    }
                })
                .backOnThread()
                .start();
    }

    private void fail(int code, String message) {
        if (!answered) {
            answered = true;
            KGLog.i(KGShareSDK._TAG, "[KGTwitterView|fail]==> ", code, " ", message);
            helper.authFailedCallback(code, message);
        }
    }

    @Override
    protected void onDetached() {
        webView = KGTools.destroyWebView(this, webView);
        // Closed before an answer (back, or cleaned away): the user cancelled.
        fail(KGShareSDK.ERR_TWITTER_USER_CANCEL, "user cancel");
    }
}
