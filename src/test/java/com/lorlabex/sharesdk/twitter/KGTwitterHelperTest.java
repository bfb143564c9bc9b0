/*
 * Tests the share module's Twitter login against a local TwitterServer and serves KGShareSDKTest
 * with its startTwitter, awaitWindow and approve helpers. Login sends a request-token call, shows
 * an authorize page in a KGTwitterView window that WebEngine follows to the callback URL, and then
 * gives Unity the user's token through nativeShareSDKCallback. tearDown closes the share windows
 * and stops the server instance.
 */
package com.lorlabex.sharesdk.twitter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorlabex.sharesdk.unity.UnityBridge;
import com.lorlabex.tools.KGWindowManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.TwitterServer;
import testutil.UnityHost;
import testutil.WebEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KGTwitterHelperTest {
    /**
     * The approved authorize page leads here with oauth_token in the query, and the request-token
     * call must carry it as oauth_callback.
     */
    public static final String CALLBACK_URL = "https://game.example/tw";

    @After
    public void tearDown() {
        UnityBridge.cleanKGShareSDKWindow();
        UnityHost.idle(0);
        TwitterServer.instance.stop();
    }

    /** Starts the Twitter stand-in (with the app "key" when known) and points the share SDK's Twitter at it. */
    public static void startTwitter(boolean known) throws Exception {
        // Port 0 lets the server pick a port; the returned URL becomes api_url, so the module
        // calls this server.
        String api = TwitterServer.serve(0);
        // Without the app key the server refuses the token request, as the failure test needs.
        if (known) TwitterServer.addApp("key", "secret");
        UnityBridge.setGameObject("Share");
        UnityBridge.initWithConfig("{\"twitter\":{\"oauth_consumer_key\":\"key\",\"oauth_consumer_secret\":\"secret\","
                + "\"callback_url\":\"" + CALLBACK_URL + "\",\"api_url\":\"" + api + "\"}}");
    }

    /** The shown window of that class, once it has come (at most 5 s). */
    public static View awaitWindow(Class<?> type) {
        long end = System.currentTimeMillis() + 5000;
        while (KGWindowManager.getNativeWindow(type) == null && System.currentTimeMillis() < end) UnityHost.idle(20);
        return KGWindowManager.getNativeWindow(type).getRealView();
    }

    /** The player approves on the authorize page that the login shows (the web engine's part is played). */
    public static void approve() throws Exception {
        ViewGroup page = (ViewGroup) awaitWindow(KGTwitterView.class);
        // WebEngine follows the page as a browser would, and the final URL must be the callback
        // with a token.
        assertTrue(WebEngine.follow((WebView) page.getChildAt(0)).startsWith(CALLBACK_URL + "?oauth_token="));
    }

    @Test
    public void loginSignsTheCallbackAndGivesUnityTheUsersToken() throws Exception {
        UnityHost.start();
        startTwitter(true);
        UnityBridge.auth("{\"social_type\":\"twitter\"}");
        approve();

        JSONObject answer = new JSONObject(UnityHost.awaitMessages("nativeShareSDKCallback", 5000).get(0));
        assertEquals(0, answer.getInt("code"));
        JSONObject user = answer.getJSONObject("data");
        assertEquals(TwitterServer.USER_ID, user.getString("user_id"));
        assertEquals(TwitterServer.SCREEN_NAME, user.getString("screen_name"));
        // The user's token starts with their ID and a hyphen, as the server issues it.
        assertTrue(user.getString("oauth_token").startsWith(TwitterServer.USER_ID + "-"));
        // The stand-in answered the token request only because its oauth_callback was signed.
        assertEquals(CALLBACK_URL, Uri.parse("http://x/?" + TwitterServer.instance.requests.get(0).query).getQueryParameter("oauth_callback"));
    }

    @Test
    public void aRefusedTokenRequestReachesUnityAsAFailure() throws Exception {
        UnityHost.start();
        startTwitter(false);
        UnityBridge.auth("{\"social_type\":\"twitter\"}");

        JSONObject answer = new JSONObject(UnityHost.awaitMessages("nativeShareSDKCallback", 5000).get(0));
        // The failure code and a message that begins with the service name come from the refused
        // first request.
        assertEquals(1001, answer.getInt("code"));
        assertTrue(answer.getString("message").startsWith("Twitter: "));
        assertEquals("/oauth/request_token", TwitterServer.instance.requests.get(0).path);
    }
}
