/*
 * OkHttp interceptor that signs each outgoing request and adds the SDK's identity headers before
 * passing it on. intercept reads the body as text. For POST it signs timestamp, method, path and
 * the body's hash; for every other method it signs timestamp, path and the query with the body
 * text appended, against the hash of an empty string. Both paths stamp the current time in
 * seconds, get a matching client secret from SignatureUtils, and pack key, secret and signature
 * into the X-Content-Security header. The request then gets app id, channel, language, device id,
 * access token, timezone and an escaped User-Agent.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import android.content.Context;
import android.text.TextUtils;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.DeviceUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class JWTInterceptor implements Interceptor {

    /**
     * Passed as the type argument to SignatureUtils.getSecretStr for both GET and POST signing.
     */
    private static final String TYPE = "0";
    private static final String TAG = JWTInterceptor.class.getName();
    private final Context mContext;

    private static final String HEADER_REFRESH_TOKEN = "refresh_token";
    private static final String HEADER_X_CONTENT_SECURITY = "X-Content-Security";
    private static final String HEADER_X_APP_ID = "X-AppId";
    private static final String HEADER_X_PKG_CHANNEL = "X-AppChannel";
    private static final String HEADER_LANG = "Accept-Language";
    private static final String HEADER_X_DEVICE_ID = "X-Device-ID";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_USER_AGENT = "User-Agent";
    private static final String HEADER_TIMEZONE = "X-Timezone";


    public JWTInterceptor(Context context) {
        mContext = context;
    }

    /**
     * Rebuilds the path as "/" plus each decoded segment, so /api/v1/rooms gives "/api/v1/rooms"
     * and a trailing slash survives as an empty last segment. The query plays no part in a POST
     * signature.
     */
    private String addPostSign(HttpUrl.Builder urlBuilder, String body) {

        HttpUrl httpUrl = urlBuilder.build();
        List<String> paths = httpUrl.pathSegments();

        StringBuilder path = new StringBuilder();
        for (String s : paths) {
            path.append("/").append(s);
        }
        return getSecurityString4Post(body, path.toString());
    }

    private String addSign(HttpUrl.Builder urlBuilder, String body) {
        HttpUrl httpUrl = urlBuilder.build();
        // No query signs as an empty one. For non-POST methods the body text is appended to the
        // encoded query before signing.
        String query = httpUrl.encodedQuery() == null ? "" : httpUrl.encodedQuery();
        query += body;
        List<String> paths = httpUrl.pathSegments();
        StringBuilder path = new StringBuilder();
        for (String s : paths) {
            path.append("/").append(s);
        }

        return getSecurityString4Get(query, path.toString());
    }

    public static Map<String, String> getAdditionalHttpHeaders(Context context) {

        Map<String, String> result = new HashMap<>();

        result.put(HEADER_X_APP_ID, GSSLib.getBundleID());
        result.put(HEADER_USER_AGENT, getUserAgent(context));
        result.put(HEADER_LANG, GSSLib.getLanguage());

        return result;
    }

    private String getSecurityString(String csSecret, String csSingnature) {
        return "key=" + SignatureUtils.getPublicKeyMd5() + "; secret=" + csSecret + "; signature=" + csSingnature;
    }

    private String getSecurityString4Get(String sQuery, String sPath) {
        // Seconds since the epoch, cast to int. The same ts string feeds both the signature text
        // and the secret, so the two are computed from this one value.
        String ts = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String sig = getSignatureForGET(sQuery, sPath, ts);
        String clientSecret = SignatureUtils.getSecretStr(ts, TYPE);
        return getSecurityString(clientSecret, sig);
    }

    private String getSecurityString4Post(String sBody, String sPath) {
        String ts = String.valueOf((int) (System.currentTimeMillis() / 1000));
        String sig = getSignatureForPOST(ts, sBody, sPath);
        String clientSecret = SignatureUtils.getSecretStr(ts, TYPE);
        return getSecurityString(clientSecret, sig);
    }

    private String getSignatureForGET(String query, String path, String ts) {
        // GET-style signatures always use the hash of an empty string as the body hash, whatever
        // body text was folded into the query.
        String sha256str = SignatureUtils.sha256("");
        if (TextUtils.isEmpty(query)) {
            query = "";
        }
        // For ts 100, path /a and query x=1, the text is "100", "GET", "/a", "x=1" and the
        // empty-body hash, joined by newlines, which hs256 then signs.
        String raw = new StringBuilder()
                .append(ts).append("\nGET\n")
                .append(path).append("\n")
                .append(query).append("\n")
                .append(sha256str).toString();
        return SignatureUtils.hs256(raw);
    }

    private String getSignatureForPOST(String ts, String body, String path) {
        String sha256str = SignatureUtils.sha256(body);
        // Same layout as the GET text, but with POST, an empty query line (hence the double
        // newline after the path) and the hash of the real body.
        String raw = new StringBuilder()
                .append(ts).append("\nPOST\n")
                .append(path).append("\n\n")
                .append(sha256str).toString();
        return SignatureUtils.hs256(raw);
    }

    private String getTimezone() {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset ignores daylight saving, so the header carries the zone's standard offset
        // in minutes: 28800000 ms becomes "480", and a zone at UTC-5 gives "-300".
        return String.valueOf(tz.getRawOffset() / (1000 * 60));
    }

    private static String getUserAgent(Context context) {
        // Produces "sdk=GSS/<name>(<code>); os=Android/<version>; device=<name>;
        // app=<package>/<version>" before escaping.
        String userAgent = "sdk=" + "GSS/" + DeviceUtils.getSDKversionName() + "(" + DeviceUtils.getSDKversionCode() + "); ";
        userAgent += "os=" + "Android" + "/" + DeviceUtils.getAndroidVersion() + "; ";
        userAgent += "device=" + DeviceUtils.getDeviceName() + "; ";
        userAgent += "app=" + DeviceUtils.getPackageInfo(context.getApplicationContext()) + "/" + DeviceUtils.getVersionName(context.getApplicationContext());

        // Escape non-printable and non-ASCII characters so the header value stays valid
        StringBuilder sb = new StringBuilder();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * True only when the last encoded path segment is exactly refresh_token; an empty segment list
     * gives false.
     */
    private boolean isRequestTokenUrl(HttpUrl httpUrl) {
        List<String> httpUrls = httpUrl.encodedPathSegments();
        if (httpUrls.size() != 0) {
            String key = httpUrls.get(httpUrls.size() - 1);

            return TextUtils.equals(key, HEADER_REFRESH_TOKEN);
        } else {
            return false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // The scheme and host calls set the values the copied URL already has. The signing helpers
        // only build from this builder and do not change it, so url below equals the original.
        HttpUrl.Builder httpUrl = request.url().newBuilder().scheme(request.url().scheme()).host(request.url().host());

        Request.Builder newRequestBuild = request.newBuilder();
        String sHash = "";
        // The body is read as text once and shared by both branches; the original body object is
        // still the one sent.
        String bodyString = Utils.bodyToString(request.body());
        // The method match ignores case. PUT, DELETE and every other method go through the
        // GET-style signature, whose text still says GET.
        if ("POST".equalsIgnoreCase(request.method())) {
            sHash = addPostSign(httpUrl, bodyString);
        } else {
            sHash = addSign(httpUrl, bodyString);
        }
        HttpUrl url = httpUrl.build();

        isRequestTokenUrl(url);


        // A null token yields an empty Authorization header rather than no header.
        final String token = GSSLib.getAccessToken();

        // header() replaces any same-named header the caller set, so these values win;
        // removeHeader followed by addHeader leaves exactly one User-Agent, this one.
        newRequestBuild.header(HEADER_X_CONTENT_SECURITY, sHash)
                .header(HEADER_X_APP_ID, GSSLib.getBundleID())
                .header(HEADER_X_PKG_CHANNEL, GSSLib.getPkgChannel())
                .header(HEADER_LANG, GSSLib.getLanguage())
                .header(HEADER_X_DEVICE_ID, DeviceUtils.getAndroidId(mContext))
                .header(HEADER_AUTHORIZATION, token == null ? "" : token)
                .header(HEADER_TIMEZONE, getTimezone())
                .removeHeader(HEADER_USER_AGENT)
                .addHeader(HEADER_USER_AGENT, getUserAgent(mContext))
                .method(request.method(), request.body()).url(url);

        return chain.proceed(newRequestBuild.build());
    }
}
