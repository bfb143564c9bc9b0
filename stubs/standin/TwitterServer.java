/*
 * Stand-in for Twitter's API (a sign-in service that can't be had here), for the OAuth 1.0a
 * login and the status post of com.lorlabex.sharesdk.twitter.KGTwitterHelper. It keeps apps
 * (consumer key and secret, added by addApp), request tokens, access tokens and the statuses
 * posted. Every request must be signed (HMAC-SHA1 over the method, URL and sorted parameters,
 * keyed by the consumer secret and the token's secret); an unknown key, token or verifier, or a
 * bad signature, gets 401.
 * - GET /oauth/request_token (with oauth_callback): a request token.
 * - GET /oauth/authorize?oauth_token=T: the player approves at once; a redirect to the token's
 *   callback with oauth_token and oauth_verifier.
 * - POST /oauth/access_token (oauth_verifier): the player's access token, user_id and screen_name.
 * - POST /1.1/statuses/update.json (status, card_uri), under an access token: the status as JSON.
 */
package standin;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TwitterServer extends StandInServer {
    public static TwitterServer instance;

    private static final Pattern HEADER_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    public static final String USER_ID = "4200001";
    public static final String SCREEN_NAME = "creek_player";

    /** Consumer secrets by consumer key. */
    public final Map<String, String> apps = new LinkedHashMap<>();
    /** Request tokens: {consumer, secret, callback, verifier}. */
    private final Map<String, Map<String, String>> requestTokens = new LinkedHashMap<>();
    /** Access tokens: {consumer, secret}. */
    private final Map<String, Map<String, String>> accessTokens = new LinkedHashMap<>();
    /** The statuses posted, oldest first: {id, status, card_uri, user_id}. */
    public final List<JSONObject> statuses = new ArrayList<>();

    public static String serve(int port) throws Exception {
        instance = new TwitterServer();
        return instance.start(port);
    }

    /** Registers an app (consumer key and secret) on the running server. */
    public static void addApp(String key, String secret) {
        synchronized (instance) {
            instance.apps.put(key, secret);
        }
    }

    /** The statuses posted so far, as a JSON list (a call file prints it). */
    public static String posted() {
        synchronized (instance) {
            return instance.statuses.toString();
        }
    }

    @Override
    protected synchronized Response handle(Request r) throws Exception {
        Map<String, String> params = new TreeMap<>();
        decode(r.query, params);
        if ("POST".equals(r.method)) decode(r.body, params);
        String auth = r.header("Authorization");
        if (auth != null && auth.startsWith("OAuth ")) {
            for (Matcher m = HEADER_PARAM.matcher(auth); m.find(); ) params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
        }
        String secret = apps.get(params.get("oauth_consumer_key"));
        String token = params.get("oauth_token");
        switch (r.method + " " + r.path) {
            case "GET /oauth/request_token": {
                String callback = params.get("oauth_callback");
                if (secret == null || callback == null || callback.isEmpty() || !signed(r, params, secret, "")) return refused();
                String requestToken = newToken();
                Map<String, String> kept = new LinkedHashMap<>();
                kept.put("consumer", params.get("oauth_consumer_key"));
                kept.put("secret", newToken());
                kept.put("callback", callback);
                requestTokens.put(requestToken, kept);
                return form("oauth_token=" + requestToken + "&oauth_token_secret=" + kept.get("secret") + "&oauth_callback_confirmed=true");
            }
            case "GET /oauth/authorize": {
                Map<String, String> kept = requestTokens.get(token);
                if (kept == null) return refused();
                kept.put("verifier", newToken());
                String callback = kept.get("callback");
                Response redirect = new Response(302, "text/plain", new byte[0]);
                redirect.headers.put("Location", callback + (callback.contains("?") ? "&" : "?")
                        + "oauth_token=" + encode(token) + "&oauth_verifier=" + encode(kept.get("verifier")));
                return redirect;
            }
            case "POST /oauth/access_token": {
                Map<String, String> kept = requestTokens.get(token);
                if (kept == null || secret == null || !kept.get("consumer").equals(params.get("oauth_consumer_key"))
                        || kept.get("verifier") == null || !kept.get("verifier").equals(params.get("oauth_verifier"))
                        || !signed(r, params, secret, kept.get("secret"))) {
                    return refused();
                }
                requestTokens.remove(token);
                String accessToken = USER_ID + "-" + newToken();
                Map<String, String> access = new LinkedHashMap<>();
                access.put("consumer", kept.get("consumer"));
                access.put("secret", newToken());
                accessTokens.put(accessToken, access);
                return form("oauth_token=" + encode(accessToken) + "&oauth_token_secret=" + access.get("secret")
                        + "&user_id=" + USER_ID + "&screen_name=" + SCREEN_NAME);
            }
            case "POST /1.1/statuses/update.json": {
                Map<String, String> access = accessTokens.get(token);
                if (access == null || secret == null || !access.get("consumer").equals(params.get("oauth_consumer_key"))
                        || !signed(r, params, secret, access.get("secret"))) {
                    return refused();
                }
                JSONObject status = new JSONObject().put("id", String.valueOf(statuses.size() + 1))
                        .put("status", params.getOrDefault("status", "")).put("card_uri", params.getOrDefault("card_uri", ""))
                        .put("user_id", USER_ID);
                statuses.add(status);
                return Response.json(new JSONObject().put("id_str", status.getString("id")).put("text", status.getString("status"))
                        .put("card_uri", status.getString("card_uri"))
                        .put("user", new JSONObject().put("id_str", USER_ID).put("screen_name", SCREEN_NAME)).toString());
            }
            default:
                return null;
        }
    }

    /** Checks oauth_signature against the request's method, URL (as the client named it) and other parameters. */
    private static boolean signed(Request r, Map<String, String> params, String consumerSecret, String tokenSecret) throws Exception {
        StringBuilder sorted = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equals("oauth_signature")) continue;
            if (sorted.length() > 0) sorted.append('&');
            sorted.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        String base = r.method + "&" + encode("http://" + r.header("Host") + r.path) + "&" + encode(sorted.toString());
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(params.get("oauth_signature"));
    }

    private static void decode(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** OAuth's percent-encoding (RFC 3986). */
    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Response form(String body) {
        return new Response(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Response refused() {
        return new Response(401, "application/json", "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}".getBytes(StandardCharsets.UTF_8));
    }
}
