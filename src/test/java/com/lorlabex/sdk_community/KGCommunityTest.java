/*
 * Tests the community module end to end: Unity calls into its bridge with JSON, the module loads
 * its H5 page in a native window against a local CommunityServer, and results return to Unity as
 * nativeKGCommunityCallback messages whose type field says what they carry. A test starts the
 * host, starts the server on port 0, inits the bridge with a config whose URLs point at that
 * server, then opens the page through sendMessageToSdk and drives it by feeding URLs to its
 * WebViewClient. tearDown closes the module's window group and stops the server, so no page or
 * port outlives a test.
 */
package com.lorlabex.sdk_community;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lorlabex.common.view.KGHintView;
import com.lorlabex.sdk_community.unity.UnityBridge;
import com.lorlabex.tools.KGWindowManager;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import standin.CommunityServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KGCommunityTest {
    /**
     * Callback name under which the community messages reach Unity; the type inside each JSON
     * tells them apart.
     */
    private static final String CALLBACK = "nativeKGCommunityCallback";
    /**
     * Set by startServer; stays null in a test that never starts one, which tearDown checks.
     */
    private CommunityServer server;

    @After
    public void tearDown() {
        // Windows are closed before the looper is idled so their removal completes before the next
        // test.
        KGWindowManager.closeWindowsByGroup(KGCommunity.GROUP_VIEW_ID);
        UnityHost.idle(0);
        if (server != null) server.stop();
    }

    /**
     * Starts a new server on port 0 and returns its base URL, which the configs use for every
     * endpoint.
     */
    private String startServer() throws Exception {
        server = new CommunityServer();
        return server.start(0);
    }

    /**
     * Builds the init JSON: both base URLs point at the server, the second under /v2/, the page
     * paths are /h5 and /h5p, orientation is passed through, and userInfo holds the player whose
     * gameUid the page URL must carry.
     */
    private static String config(String base, int orientation) {
        return "{\"baseUrl\":\"" + base + "\",\"baseUrlV2\":\"" + base + "/v2/\",\"path\":\"/h5\",\"pathV2\":\"/h5p\","
                + "\"orientation\":" + orientation + ",\"userInfo\":{\"gameId\":\"1001\",\"gameUid\":\"uid-42\",\"name\":\"Lord\"}}";
    }

    /** Opens the page through the bridge, as Unity does, and returns it. */
    private static KGH5View open(String parameters) {
        UnityBridge.sendMessageToSdk("{\"method\":\"openCommunity\",\"parameters\":" + parameters + "}");
        // The page is added through the main looper, so idling is needed before the window manager
        // can return it; the result is null if nothing opened.
        UnityHost.idle(0);
        return (KGH5View) KGWindowManager.getNativeWindow(KGH5View.class);
    }

    private static boolean route(KGH5View page, String url) {
        // Feeds a URL to the page's WebViewClient as a navigation would; true means the SDK
        // handled it and the WebView does not load it.
        return shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, url);
    }

    private static JSONObject last(String type) throws Exception {
        List<String> all = UnityHost.messages(CALLBACK);
        // Scans newest first so a test sees the latest message of a type; null if no message has
        // that type.
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject json = new JSONObject(all.get(i));
            if (json.getString("type").equals(type)) return json;
        }
        return null;
    }

    @Test
    public void communityPageOpensWithThePlayerAndClosesForUnity() throws Exception {
        UnityHost.start();
        String base = startServer();
        UnityBridge.setGameObjectName("Community");
        // Putting isRequestEntranceData at the front of the JSON makes init fetch entrance data
        // from /v2/api/init, and the first message is that answer.
        UnityBridge.initWithConfig(config(base, 0).replace("{\"baseUrl\"", "{\"isRequestEntranceData\":true,\"baseUrl\""));
        JSONObject entrance = new JSONObject(UnityHost.awaitMessages(CALLBACK, 5000).get(0));
        assertEquals(0, entrance.getInt("code"));
        assertEquals("entranceData", entrance.getString("type"));
        assertEquals(0, entrance.getJSONObject("data").getInt("dynamics"));
        assertEquals("/v2/api/init", server.requests.get(0).path);

        // extend holds a space, which must arrive URL-encoded as %20 at the end of the query.
        KGH5View page = open("{\"biTrackKey\":\"bi-1\",\"articleId\":\"7\",\"extend\":\"a b\"}");
        assertTrue(page instanceof KGH5ViewImpl);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The page URL is base plus path, then os=android first, the player's fields and the open
        // parameters.
        assertTrue(url, url.startsWith(base + "/h5?os=android&"));
        assertTrue(url, url.contains("&gameUid=uid-42&") && url.contains("&articleId=7") && url.endsWith("&extend=a%20b"));
        // Opening with a biTrackKey also reports a bi message carrying that key.
        assertEquals("bi-1", last("bi").getJSONObject("data").getString("biTrackKey"));

        // Closing all windows from Unity removes the page and tells Unity with a
        // close_community_view action.
        UnityBridge.cleanAllCommunityWindow();
        UnityHost.idle(0);
        assertNull(KGWindowManager.getNativeWindow(KGH5View.class));
        assertEquals("close_community_view", last("action").getJSONObject("data").getString("sdkEvent"));
    }

    @Test
    public void entranceDataTellsANetworkFailureFromAServerRefusal() throws Exception {
        UnityHost.start();
        String base = startServer();
        // No userInfo here, so the running server refuses and Unity hears code 2; once the server
        // is stopped, a request with a user cannot connect and is answered as code 1.
        UnityBridge.initWithConfig("{\"baseUrlV2\":\"" + base + "\",\"isRequestEntranceData\":true}");
        assertEquals(2, new JSONObject(UnityHost.awaitMessages(CALLBACK, 5000).get(0)).getInt("code"));
        server.stop();
        // The host is started again before the second init, and its first message is read as the
        // new answer.
        UnityHost.start();
        UnityBridge.initWithConfig("{\"baseUrlV2\":\"" + base + "\",\"isRequestEntranceData\":true,\"userInfo\":{\"gameUid\":\"u\"}}");
        assertEquals(1, new JSONObject(UnityHost.awaitMessages(CALLBACK, 5000).get(0)).getInt("code"));
    }

    @Test
    public void pageRoutesAreHandledByTheSdk() throws Exception {
        Activity activity = UnityHost.start();
        String base = startServer();
        UnityBridge.initWithConfig(config(base, 0));
        KGH5View page = open("{}");

        // A share route is handled by the SDK: url is decoded and sent to Unity as a share_url
        // action with linkAddress.
        assertTrue(route(page, base + "/share?url=https%3A%2F%2Fa.example%2Fp&loginfo=l1"));
        JSONObject share = last("action").getJSONObject("data");
        assertEquals("share_url", share.getString("sdkEvent"));
        assertEquals("https://a.example/p", share.getString("linkAddress"));

        // fp_systemBrowser opens the decoded fp_url with an external VIEW intent.
        assertTrue(route(page, base + "/fp_systemBrowser?fp_url=https%3A%2F%2Fb.example%2F"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://b.example/", browser.getDataString());

        // Image read permission is granted first so openFile can start the picture selector.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The album takes a call within 600 ms of the last one (or of the start) for a double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(route(page, base + "/openFile?count=3&actionId=a1&apiKey=k&apiSecret=s"));
        assertEquals(PictureSelectorSupporterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An article path on the page's host is no SDK command, so the WebView loads it.
        assertFalse(route(page, base + "/article/7"));

        // A link to another host runs no command; the page follows it.
        assertFalse(route(page, "https://other.example/close"));
        assertNotNull(KGWindowManager.getNativeWindow(KGH5View.class));
        // The close command on the page's own host removes the window once the looper runs.
        assertTrue(route(page, base + "/close"));
        UnityHost.idle(0);
        assertNull(KGWindowManager.getNativeWindow(KGH5View.class));
    }

    @Test
    public void portraitPageTurnsTheScreenAndFollowsTheCloseMode() throws Exception {
        UnityHost.start();
        // Orientation 1 makes open return a KGH5ViewPortraitImpl that loads baseUrlV2 plus pathV2,
        // and opening asks Unity for screenOrientation 2.
        UnityBridge.initWithConfig(config(startServer(), 1));
        KGH5View page = open("{}");
        assertTrue(page instanceof KGH5ViewPortraitImpl);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith(server.baseUrl() + "/v2/h5p?"));
        assertEquals(2, last("setOrientation").getJSONObject("data").getInt("screenOrientation"));

        // The close button is taken as the page's last child; mode hide sets it GONE and light
        // makes it VISIBLE again.
        View close = page.getChildAt(page.getChildCount() - 1);
        assertTrue(route(page, server.baseUrl() + "/changeCloseMode?mode=hide"));
        assertEquals(View.GONE, close.getVisibility());
        assertTrue(route(page, server.baseUrl() + "/changeCloseMode?mode=light"));
        assertEquals(View.VISIBLE, close.getVisibility());

        // Closing the page asks Unity to set screenOrientation back to 1.
        page.closeCurrentWindow();
        UnityHost.idle(0);
        assertEquals(1, last("setOrientation").getJSONObject("data").getInt("screenOrientation"));
    }

    @Test
    public void chosenPicturesAreUploadedAndTheirUrlsGoBackToThePage() throws Exception {
        Activity activity = UnityHost.start();
        UnityBridge.initWithConfig(config(startServer(), 0));
        KGH5View page = open("{}");
        File picture = new File(activity.getCacheDir(), "p1.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // The media size is set to the 3 bytes written to the file.
        media.setSize(3);

        // The upload runs off the main thread, so the test polls the page's scripts until
        // backImgUrl for action a1 appears; result 1 and the URL the server stored show success.
        page.handlePictureOnThread("a1", "key", "secret", Collections.singletonList(media));
        String js = awaitJs(page.webView, "backImgUrl(\"{\"actionId\":\"a1\"");
        assertTrue(js, js.contains("\"result\":1"));
        assertEquals(1, server.pictures.size());
        assertTrue(js, js.contains(server.pictures.get(0)));

        // Without an API key the server refuses the upload and the page hears result 0.
        page.handlePictureOnThread("a2", "", "secret", Collections.singletonList(media));
        // Each answer names its actionId, so the a2 answer is told apart from the earlier a1 one.
        js = awaitJs(page.webView, "backImgUrl(\"{\"actionId\":\"a2\"");
        assertTrue(js, js.contains("\"result\":0"));
    }

    @Test
    public void aPageThatFailsToLoadClosesAndShowsTheHint() throws Exception {
        UnityHost.start();
        UnityBridge.initWithConfig(config(startServer(), 0));
        KGH5View page = open("{\"biTrackKey\":\"bi-9\"}");
        // Reports a load error as the WebView would, with code -2; the page closes, a KGHintView
        // window appears, and a webview_failed bi event carries the same error code.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "host lookup", "https://h5.example/");
        UnityHost.idle(0);
        assertNull(KGWindowManager.getNativeWindow(KGH5View.class));
        assertNotNull(KGWindowManager.getNativeWindow(KGHintView.class));
        JSONObject bi = last("bi").getJSONObject("data");
        assertEquals("webview_failed", bi.getString("event"));
        assertEquals(-2, bi.getInt("errorCode"));
    }

    /** The last script run in the page, unescaped, once it holds part. */
    private static String awaitJs(WebView web, String part) {
        ShadowWebView shadow = shadowOf(web);
        // Polls for up to 5 s, idling 20 ms between checks; backslashes are stripped so escaped
        // quotes in the script can match part.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            String js = String.valueOf(shadow.getLastEvaluatedJavascript()).replace("\\", "");
            if (js.contains(part)) return js;
            UnityHost.idle(20);
        }
        // On timeout the raw script is returned, so the caller's assert message shows what the
        // page last ran.
        return String.valueOf(shadow.getLastEvaluatedJavascript());
    }
}
