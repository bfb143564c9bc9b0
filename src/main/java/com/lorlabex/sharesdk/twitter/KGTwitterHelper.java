/*
 * Shares to Twitter in two ways. Without a card_uri, share sends an ACTION_SEND intent to
 * com.twitter.android, much like the base share. With a card_uri, it first runs an OAuth 1.0
 * signed login and then shows KGTwitterShareView with this helper and the content, image and
 * card_uri. The login starts in requestToken, which signs a request-token call, stores the
 * returned token pair and then calls requestAuthorize; that method signs an authorize URL and
 * opens it in KGTwitterView. initWithConfig must run first, because every signature uses the
 * consumer key and secret from config. Each requestToken call replaces twitterOauthCallback, and
 * when that is null, results go to the KGShareSDK callback instead.
 */
package com.lorlabex.sharesdk.twitter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.lorlabex.sharesdk.BaseSocial;
import com.lorlabex.sharesdk.KGShareSDK;
import com.lorlabex.sharesdk.OnShareSDKCallback;
import com.lorlabex.tools.FileUtil;
import com.lorlabex.tools.JsonUtil;
import com.lorlabex.tools.KGLog;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.ThreadUtil;
import com.lorlabex.tools.http.Callback;
import com.lorlabex.tools.http.KGHttp;
import com.lorlabex.tools.http.KGRequest;
import com.lorlabex.tools.http.KGRequestBody;
import com.lorlabex.tools.http.KGResponse;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 *          oauth参数需要按照字典序进行排序，oauth_signature参数除外
 */

public class KGTwitterHelper extends BaseSocial {

    /**
     * Used both as the request URL and, encoded, inside the signature base string. The two must
     * stay identical. send_twitter_url is this one unless api_url points elsewhere.
     */
    public static final String SEND_TWITTER = "https://api.twitter.com/1.1/statuses/update.json";
    private String send_twitter_url = SEND_TWITTER;
    /**
     * These fixed values go into every base string and header, and hmacSHA1 computes the HmacSHA1
     * signature that this method name announces.
     */
    final String oauth_signature_method = "HMAC-SHA1";
    final String oauth_version = "1.0";
    private static final String TWITTER_TYPE = "twitter";
    private String oauth_request_token_url = "https://api.twitter.com/oauth/request_token";
    private String authorize_url = "https://api.twitter.com/oauth/authorize";
    String access_token_url = "https://api.twitter.com/oauth/access_token";
    /**
     * The consumer secret forms the part before "&" in every signing key built in this class.
     */
    String oauth_consumer_key;
    String oauth_consumer_secret;
    /**
     * The request token from a successful requestToken response, which requestAuthorize and the
     * access-token exchange sign with; the exchange then stores the user's access token here, which
     * sendCardUri signs with.
     */
    String oauth_token;
    /**
     * Secret paired with oauth_token. requestAuthorize and sendCardUri use it as the part after
     * "&" in their signing keys.
     */
    String oauth_token_secret;
    String callback_url;
    /**
     * Each requestToken call sets this, possibly to null. authFailedCallback and
     * authSuccessCallback check it to choose where a result goes.
     */
    TwitterOauthCallback twitterOauthCallback;

    @Override
    public String getSocialType() {
        return TWITTER_TYPE;
    }

    @Override
    public void initWithConfig(JSONObject config) {
        // optString yields an empty string for a missing key rather than null, so an incomplete
        // config still signs, only with empty values.
        oauth_consumer_key = config.optString("oauth_consumer_key");
        oauth_consumer_secret = config.optString("oauth_consumer_secret");
        callback_url = config.optString("callback_url");
        // "api_url" points the login at another host than api.twitter.com (e.g. a test server).
        String apiUrl = config.optString("api_url");
        if (!TextUtils.isEmpty(apiUrl)) {
            // Example: api_url "h" yields "h/oauth/request_token", "h/oauth/authorize",
            // "h/oauth/access_token" and "h/1.1/statuses/update.json". No slash is trimmed, so a
            // trailing slash in api_url produces a double slash.
            oauth_request_token_url = apiUrl + "/oauth/request_token";
            authorize_url = apiUrl + "/oauth/authorize";
            access_token_url = apiUrl + "/oauth/access_token";
            send_twitter_url = apiUrl + "/1.1/statuses/update.json";
        }
    }

    @Override
    public void share(Map<String, Object> params, BaseSocial.ShareCallback shareCallback) {
        Activity activity = KGTools.getActivity();

        Intent intent = new Intent(Intent.ACTION_SEND);

        String image = params.get("share_image") == null ? null : String.valueOf(params.get("share_image"));
        String card_uri = params.get("card_uri") == null ? null : String.valueOf(params.get("card_uri"));
        String share_content = params.get("share_content") == null ? null : String.valueOf(params.get("share_content"));
        // A non-empty card_uri takes the login-and-post path. The intent built above is then
        // dropped, and this method reports no result, because sendMessageToTwitter reports through
        // shareCallback later.
        if (!TextUtils.isEmpty(card_uri)) {
            sendMessageToTwitter(share_content, image, card_uri, shareCallback);
            return;
        } else {
            // Unlike the base share, only the text path adds share_title, and the image path adds
            // no text at all.
            if ("image".equals(params.get("share_priority")) && !TextUtils.isEmpty(image)) {
                Uri uriForFile = FileUtil.getUriForFile(activity, new File(image));
                intent.putExtra(Intent.EXTRA_STREAM, uriForFile);

                // 多应用读写, 7.0以上需要设置FLAG_GRANT_READ_URI_PERMISSION/FLAG_GRANT_WRITE_URI_PERMISSION。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else { // 分享文本
                String share_url = params.get("share_url") == null ? null : String.valueOf(params.get("share_url"));

                StringBuilder shareTextBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(share_content)) {
                    shareTextBuilder.append(share_content).append(' ');
                }
                if (!TextUtils.isEmpty(share_url)) {
                    shareTextBuilder.append(share_url);
                }
                intent.putExtra(Intent.EXTRA_TEXT, shareTextBuilder.toString());
                String share_title = params.get("share_title") == null ? null : String.valueOf(params.get("share_title"));
                if (!TextUtils.isEmpty(share_title)) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, share_title);
                }
            }
        }
        intent.setType("*/*");
        intent.setPackage("com.twitter.android");

        try {
            ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
            if (componentName != null) {
                // Result 1 is reported as soon as the Twitter app resolves, before the activity is
                // started.
                shareCallback.onResult(getSocialType(), 1);
                if (isMIUI()) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivity(Intent.createChooser(intent, "share to"));
                }
            } else {
                shareCallback.onResult(getSocialType(), 0);
                // The missing-app message is fixed text here, not a string resource.
                Toast.makeText(activity, "twitter not installed", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            KGLog.w("[sdk-log-shareSdk]", "[KGSystemShareHelper|share]==> start activity failed", e);
            shareCallback.onResult(getSocialType(), 0);
        }
    }

    /**
     * 是不是miui系统
     */

    boolean isMIUI() {
        try {
            Class.forName("miui.os.MiuiInit");
            return true;
        } catch (Exception e) {
            KGLog.i("[sdk-log-shareSdk]", "[KGSystemShareHelper|isMIUI]==> not miui");
        }
        return false;
    }

    @Override
    public void auth(Map<String, String> config) {
        // auth passes no callback, so requestToken clears twitterOauthCallback and the login
        // result goes to the KGShareSDK callback; the config map is not read.
        requestToken(null);
    }

    public void sendCardUri(String status, String cardUri, Callback callback) {
        // The nonce is the MD5 of a random UUID plus the millisecond clock, so two calls in the
        // same second still differ; the timestamp is in whole seconds.
        String nonce = KGTools.md5(UUID.randomUUID().toString() + System.currentTimeMillis());
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000);
        // card_uri and status are body fields, so they join the oauth fields in the signed string
        // at their sorted places, card_uri first and status last.
        String baseString = "card_uri=" + KGHttp.encode(cardUri) + "&" +
                "oauth_consumer_key=" + KGHttp.encode(oauth_consumer_key) + "&" +
                "oauth_nonce=" + KGHttp.encode(nonce) + "&" +
                "oauth_signature_method=" + KGHttp.encode(oauth_signature_method) + "&" +
                "oauth_timestamp=" + KGHttp.encode(timeStamp) + "&" +
                "oauth_token=" + KGHttp.encode(oauth_token) + "&" +
                "oauth_version=" + KGHttp.encode(oauth_version) + "&" +
                "status=" + KGHttp.encode(status);
        // Base string is METHOD&URL&params, each encoded, so the parameter string ends up encoded
        // twice.
        baseString = KGHttp.encode("POST") + "&" + KGHttp.encode(send_twitter_url) + "&" + KGHttp.encode(baseString);
        KGLog.d("[sdk-log-shareSdk]", "sendCardUri\t" + baseString);
        // The key is consumer secret plus "&" plus token secret, so the login must have succeeded
        // first.
        String signature = hmacSHA1(baseString, oauth_consumer_secret + "&" + oauth_token_secret);
        // The body must carry exactly the card_uri and status values that were signed; changing
        // either side alone breaks the signature.
        KGRequestBody body = new KGRequestBody()
                .add("card_uri", cardUri)
                .add("status", status);
        // Only the Authorization header from getOauth carries the signature. The Callback passed
        // in receives the response, and this method reports nothing itself.
        new KGRequest()
                .url(send_twitter_url)
                .addHeader("Authorization", getOauth(nonce, signature, timeStamp))
                .post()
                .body(body)
                .callback(callback)
                .start();
    }

    private void sendMessageToTwitter(String content, String imgPath, String cardUri, BaseSocial.ShareCallback shareCallback) {
        // Each share with a card_uri starts a fresh login, and the share view appears only after
        // it succeeds. In that view, cancel maps to 0 and success to 1 on shareCallback.
        requestToken(new TwitterOauthCallback() {
            @Override
            public void OnSuccess(JSONObject message) {
                KGTools.showKGView(new KGTwitterShareView(KGTwitterHelper.this,
                        content,
                        imgPath,
                        cardUri,
                        new KGTwitterShareView.TwitterSharePreCallback() {

                            @Override
                            public void onCancel() {
                                shareCallback.onResult(TWITTER_TYPE, 0);
                            }

                            @Override
                            public void onSuccess() {
                                shareCallback.onResult(TWITTER_TYPE, 1);
                            }
                        }));
            }

            @Override
            public void onFail(String message) {
                // A failed login reports 0 without showing the share view.
                shareCallback.onResult(TWITTER_TYPE, 0);
            }
        });
    }

    public void requestToken(TwitterOauthCallback callbacks) {
        // Stored before the request starts so that the response handlers, which run later, know
        // where to report.
        this.twitterOauthCallback = callbacks;
        String nonce = KGTools.md5(UUID.randomUUID().toString() + System.currentTimeMillis());
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000);
        // There is no token yet, so oauth_token is left out and the signing key ends in an empty
        // token secret. The callback URL is where the authorize page sends the player back.
        String baseString = "oauth_callback=" + KGHttp.encode(callback_url) + "&" +
                "oauth_consumer_key=" + KGHttp.encode(oauth_consumer_key) + "&" +
                "oauth_nonce=" + KGHttp.encode(nonce) + "&" +
                "oauth_signature_method=" + KGHttp.encode(oauth_signature_method) + "&" +
                "oauth_timestamp=" + KGHttp.encode(timeStamp) + "&" +
                "oauth_version=" + KGHttp.encode(oauth_version);
        baseString = KGHttp.encode("GET") + "&" + KGHttp.encode(oauth_request_token_url) + "&" + KGHttp.encode(baseString);
        String signature = hmacSHA1(baseString, oauth_consumer_secret + "&");
        // The parameters go through body() on a GET request. oauth_callback and oauth_signature
        // are passed already encoded, while the other values are raw.
        KGRequestBody body = new KGRequestBody()
                .add("oauth_callback", KGHttp.encode(callback_url))
                .add("oauth_consumer_key", oauth_consumer_key)
                .add("oauth_nonce", nonce)
                .add("oauth_signature", KGHttp.encode(signature))
                .add("oauth_signature_method", oauth_signature_method)
                .add("oauth_timestamp", timeStamp)
                .add("oauth_version", oauth_version);
        new KGRequest()
                .url(oauth_request_token_url)
                .get()
                .body(body)
                .callback(new Callback() {

                    @Override
                    public void onError(KGResponse message) {
                        KGLog.w("[sdk-log-shareSdk]", "[KGTwitterHelper|onError]==> request token failed: " + message);
                        // A network error reports code 1001 with the response message, the same
                        // code used for an unusable response below.
                        authFailedCallback(1001, message.message());
                    }

                    @Override
                    public void onResponse(KGResponse message) {
                        KGLog.i("[sdk-log-shareSdk]", "[KGTwitterHelper|onResponse]==> ", message);
                        String rsp = message.string();
                        // The expected reply is form text such as
                        // oauth_token=A&oauth_token_secret=B&oauth_callback_confirmed=true.
                        // requestAuthorize runs only when all three keys appear, the confirmation
                        // is exactly "true" and both token values are non-empty.
                        if (rsp.contains("oauth_callback_confirmed=") && rsp.contains("oauth_token=") && rsp.contains("oauth_token_secret=")) {
                            String[] values = rsp.split("&");
                            String callback = findParamValue(values, "oauth_callback_confirmed=");
                            if ("true".equals(callback)) {
                                // The fields are written before the emptiness check, so a reply
                                // that fails it can still leave them null or empty.
                                oauth_token = findParamValue(values, "oauth_token=");
                                oauth_token_secret = findParamValue(values, "oauth_token_secret=");
                                if (!TextUtils.isEmpty(oauth_token) && !TextUtils.isEmpty(oauth_token_secret)) {
                                    requestAuthorize();
                                    return;
                                }
                            }
                        }

                        // Every case that does not reach requestAuthorize ends here, with the raw
                        // reply appended straight after "auth failed".
                        authFailedCallback(1001, "auth failed" + rsp);

                    }
                })
                .backOnThread()
                .start();

    }

    void authFailedCallback(int code, String message) {

        // A per-call callback takes priority over the global one, and nothing is reported if
        // neither exists. The global callback gets a JSON object with code and a message prefixed
        // "Twitter: ". Both are posted to the UI thread because the HTTP handlers may run off it.
        OnShareSDKCallback callback = KGShareSDK.getInstance().getCallback();
        if (twitterOauthCallback != null) {
            ThreadUtil.runOnUI(() -> twitterOauthCallback.onFail(message));
        } else if (callback != null) {
            JSONObject data = new JSONObject();
            JsonUtil.put(data, "code", code);
            JsonUtil.put(data, "message", "Twitter: " + message);
            ThreadUtil.runOnUI(() -> callback.onShareSDKCallback(data));
        }
    }

    void authSuccessCallback(JSONObject data) {
        OnShareSDKCallback callback = KGShareSDK.getInstance().getCallback();
        if (twitterOauthCallback != null) {
            // With the global callback, success is wrapped as code 0, message "ok" and data; the
            // per-call callback gets the data object unwrapped.
            ThreadUtil.runOnUI(() -> twitterOauthCallback.OnSuccess(data));
        } else if (callback != null) {
            JSONObject out = new JSONObject();
            JsonUtil.put(out, "code", 0);
            JsonUtil.put(out, "message", "ok");
            JsonUtil.put(out, "data", data);
            ThreadUtil.runOnUI(() -> callback.onShareSDKCallback(out));
        }
    }

    private String getOauth(String _oauth_nonce, String _oauth_signature, String _oauth_timestamp) {
        // The header must use the same nonce, timestamp and token that were signed, or the
        // signature check fails. The Base64 signature goes through KGHttp.encode once more here.
        return "OAuth " +
                "oauth_consumer_key=\"" + KGHttp.encode(oauth_consumer_key) + "\", " +
                "oauth_nonce=\"" + KGHttp.encode(_oauth_nonce) + "\", " +
                "oauth_signature=\"" + KGHttp.encode(_oauth_signature) + "\", " +
                "oauth_signature_method=\"" + oauth_signature_method + "\", " +
                "oauth_timestamp=\"" + KGHttp.encode(_oauth_timestamp) + "\", " +
                "oauth_token=\"" + KGHttp.encode(oauth_token) + "\", " +
                "oauth_version=\"" + oauth_version + "\"";
    }

    private void requestAuthorize() {
        String nonce = KGTools.md5(UUID.randomUUID().toString() + System.currentTimeMillis());
        String timeStamp = Long.toString(System.currentTimeMillis() / 1000);
        // Signed with the request token and secret just stored by requestToken, so this runs only
        // after a valid token reply.
        String baseString = "oauth_consumer_key=" + KGHttp.encode(oauth_consumer_key) + "&" +
                "oauth_nonce=" + KGHttp.encode(nonce) + "&" +
                "oauth_signature_method=" + KGHttp.encode(oauth_signature_method) + "&" +
                "oauth_timestamp=" + KGHttp.encode(timeStamp) + "&" +
                "oauth_token=" + KGHttp.encode(oauth_token) + "&" +
                "oauth_version=" + KGHttp.encode(oauth_version);
        baseString = KGHttp.encode("GET") + "&" + KGHttp.encode(authorize_url) + "&" + KGHttp.encode(baseString);
        String signature = hmacSHA1(baseString, oauth_consumer_secret + "&" + oauth_token_secret);
        // The query values are appended raw except the signature, which is encoded because its
        // Base64 form can contain +, / and =.
        String url = authorize_url + "?" +
                "oauth_consumer_key" + "=" + oauth_consumer_key + "&" +
                "oauth_nonce=" + nonce + "&" +
                "oauth_signature_method=" + oauth_signature_method + "&" +
                "oauth_timestamp=" + timeStamp + "&" +
                "oauth_token=" + oauth_token + "&" +
                "oauth_version=" + oauth_version + "&" +
                "oauth_signature=" + KGHttp.encode(signature);
        // The view is built and shown on the UI thread, because requestToken's response handler
        // calls this method; the view receives this helper.
        KGTools.getActivity().runOnUiThread(() -> KGTools.showKGView(new KGTwitterView(KGTools.getActivity(), url, KGTwitterHelper.this)));
    }

    private String findParamValue(String[] values, String prefix) {
        try {
            for (String value : values) {
                // Returns the text after the first piece that starts with prefix, or null when no
                // piece does. Example: "oauth_token=" on "oauth_token=A" gives "A". Each prefix
                // includes "=", so "oauth_token=" does not match "oauth_token_secret=B".
                if (value.startsWith(prefix)) {
                    return value.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            KGLog.w("[sdk-log]", "[KGTwitterHelper|findParamValue]==> prefix: " + prefix, e);
        }
        return null;
    }

    String hmacSHA1(String baseString, String key) {
        try {
            // Both key and text are turned into bytes with the default charset.
            byte[] keyBytes = key.getBytes();
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(baseString.getBytes());
            // NO_WRAP keeps the signature on one line with no trailing newline, as a header value
            // needs.
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            KGLog.w("[sdk-log-shareSdk]", "[KGTwitterHelper|hmacSHA1]==> get hmacSHA1 failed", e);
        }
        return baseString;
    }

    /**
     * Per-login result: OnSuccess gets the data given to authSuccessCallback, and onFail gets the
     * failure message; both are posted on the UI thread.
     */
    public interface TwitterOauthCallback {
        void OnSuccess(JSONObject jsonObject);

        void onFail(String message);
    }
}
