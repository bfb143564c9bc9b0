/*
 * Drives the CMS through UnityBridge against a local CMS server. Each test starts a host Activity
 * and the server and sets the Unity game object. It then initializes with the server URL, sends
 * JSON method calls and reads the replies UnityBridge sends to Unity as nativeCMSCallback
 * messages. Windows are checked through KGWindowManager and the Activity's content view, preloaded
 * views through KGCMS's PreloadViews, and server side effects through its request log.
 */
package com.lorlabex.cms;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorlabex.cms.unity.UnityBridge;
import com.lorlabex.cms.views.KGBrowserView;
import com.lorlabex.cms.views.KGPopWebView;
import com.lorlabex.cms.views.NotchWebView;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.CmsServer;
import standin.StandInServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The CMS through cms.unity.UnityBridge against the stand-in CMS server. */
@RunWith(RobolectricTestRunner.class)
public class KGCMSTest {
    /**
     * The server the CMS talks to. Its requests list logs the calls it receives, and its
     * activities collection decides which activity windows it offers.
     */
    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        UnityHost.start();
        server = new CmsServer();
        server.start(0);
        // Name of the Unity object that the bridge addresses its callbacks to.
        UnityBridge.setGameObject("cms");
    }

    @After
    public void tearDown() {
        // The window list outlives the test's Activity.
        UnityBridge.cleanAllCMSWindow();
        // Lets the window removal run before the server stops.
        UnityHost.idle(50);
        server.stop();
    }

    /**
     * Clears earlier Unity messages so that await finds this init's reply. It then initializes
     * with gameId 1001, the given uid, lang en and track key tk, and returns the initCms reply.
     */
    private JSONObject init(String uid) throws Exception {
        UnityPlayer.sentMessages.clear();
        UnityBridge.initWithConfig("{\"cmsBaseUrl\":\"" + server.baseUrl() + "\",\"gameId\":\"1001\",\"gameUid\":\"" + uid
                + "\",\"lang\":\"en\",\"trackKey\":\"tk\"}");
        return await("initCms", null);
    }

    /**
     * Clears earlier messages, sends one method call, and idles 50 ms so its window or reply is in
     * place before the caller checks.
     */
    private static void send(String message) {
        UnityPlayer.sentMessages.clear();
        UnityBridge.sendMessageToSdk(message);
        UnityHost.idle(50);
    }

    /** The first result sent to Unity whose data has this type (and this BI event). */
    private static JSONObject await(String type, String event) throws Exception {
        // Polls every 20 ms for up to 5 seconds. Each message is a JSON reply whose data object
        // carries a type and, for BI events, an event; a null event matches any. On timeout the
        // error lists every message seen.
        long end = System.currentTimeMillis() + 5000;
        do {
            for (String message : UnityHost.messages("nativeCMSCallback")) {
                JSONObject result = new JSONObject(message);
                JSONObject data = result.getJSONObject("data");
                if (type.equals(data.optString("type")) && (event == null || event.equals(data.optString("event")))) return result;
            }
            UnityHost.idle(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no " + type + " " + event + " in " + UnityHost.messages("nativeCMSCallback"));
    }

    /**
     * Depth-first search in child order that returns the view itself or its first descendant of
     * the type, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The last URL loaded by the first WebView found in the window.
     */
    private static String url(View window) {
        return shadowOf(find(window, WebView.class)).getLastLoadedUrl();
    }

    /**
     * Counts the views attached to the current Activity's content view; preloaded windows that are
     * not shown are not counted.
     */
    private static int windowsShown() {
        return KGTools.getActivityContentView(UnityPlayer.currentActivity).getChildCount();
    }

    /**
     * Popup ids marked read, in request order. Each id is everything after the last popup_id= in a
     * setPopupIsRead query, so popup_id=%2Fpopup%2F1 gives %2Fpopup%2F1. The loop holds the server
     * list's lock while reading it.
     */
    private List<String> popupsRead() {
        List<String> read = new ArrayList<>();
        synchronized (server.requests) {
            for (StandInServer.Request r : server.requests) {
                if (r.path.equals("/api/cms/setPopupIsRead")) read.add(r.query.replaceAll(".*popup_id=", ""));
            }
        }
        return read;
    }

    @Test
    public void initAsksTheServerAndPreloadsItsWindows() throws Exception {
        // A successful init replies code 0 with two tabs, and the first request is initCms
        // carrying gameid, uid and device_info.
        JSONObject result = init("42");

        assertEquals(0, result.getInt("code"));
        assertEquals(2, result.getJSONObject("data").getJSONArray("tabs").length());
        StandInServer.Request request = server.requests.get(0);
        assertEquals("/api/cms/initCms", request.path);
        assertTrue(request.query, request.query.contains("gameid=1001") && request.query.contains("&uid=42") && request.query.contains("device_info="));
        // Init preloads the activity, anniversary and personal gift views and a pop web view but
        // attaches none of them, so no window is shown.
        PreloadViews views = KGCMS.getInstance().getPreloadViews();
        assertTrue(url(views.mActivityView).startsWith(server.baseUrl() + "/activity?gameid=1001&"));
        assertNotNull(views.mAnniversaryView);
        assertNotNull(views.mPersonGiftView);
        assertTrue(views.hasPopWebView());
        assertEquals(0, windowsShown());
    }

    @Test
    public void initRefusedByTheServerReportsInitFailed() throws Exception {
        // A good init preloads views first. A second init with an empty uid is refused with
        // InitFailed and the server's message, and the earlier preloaded activity view and pop web
        // view are dropped.
        init("42");

        JSONObject result = init("");

        assertEquals(KGCMSError.InitFailed.code, result.getInt("code"));
        assertEquals("gameid and uid are needed", result.getJSONObject("data").getString("message"));
        assertNull(KGCMS.getInstance().getPreloadViews().mActivityView);
        assertFalse(KGCMS.getInstance().getPreloadViews().hasPopWebView());
    }

    @Test
    public void openCmsAndOpenActivityShowTheirWindows() throws Exception {
        init("42");

        // Tab 0 with article 5 opens the browser window on the detail page with no back button and
        // clears that tab's red dot.
        send("{\"method\":\"openCms\",\"parameters\":{\"tabIndex\":0,\"articleId\":\"5\"}}");
        KGBrowserView tab = (KGBrowserView) KGWindowManager.getNativeWindow("cms_view");
        assertTrue(url(tab).startsWith(server.baseUrl() + "/details/5?gameid=1001&"));
        assertTrue(url(tab).contains("&is_show_back_button=0"));
        assertFalse(KGCMS.getInstance().getConfig().getTabInfos().get(0).isHasRedDot());

        // Opening the anniversary activity shows the preloaded view itself, with the query
        // appended URL-encoded: "from game" becomes from%20game. Both windows stay attached.
        send("{\"method\":\"openActivity\",\"parameters\":{\"type\":\"anniversary\",\"query\":\"from game\"}}");
        KGBrowserView anniversary = KGCMS.getInstance().getPreloadViews().mAnniversaryView;
        assertSame(anniversary, KGWindowManager.getNativeWindow("cms_anniversary"));
        assertTrue(url(anniversary).endsWith("&query=from%20game"));
        assertEquals(2, windowsShown());
    }

    @Test
    public void popupQueueShowsOnePopupAtATimeAndMarksItRead() throws Exception {
        init("42");

        // Two showPopup calls still show only popup 1.
        send("{\"method\":\"showPopup\"}");
        send("{\"method\":\"showPopup\"}");
        KGPopWebView first = (KGPopWebView) KGWindowManager.getNativeWindow(KGPopWebView.class.getName());
        assertEquals("/popup/1", first.mPopWindId);
        assertEquals(1, windowsShown());

        // Child 1 of the popup closes it. After 400 ms popup 2 takes its place as the only window,
        // and a close BI event reaches Unity.
        first.getChildAt(1).performClick();
        UnityHost.idle(400);
        KGPopWebView second = (KGPopWebView) KGWindowManager.getNativeWindow(KGPopWebView.class.getName());
        assertEquals("/popup/2", second.mPopWindId);
        assertEquals(1, windowsShown());
        assertEquals("close", await("bi", "close").getJSONObject("data").getString("event"));

        // Both popups are marked read in order with their ids URL-encoded, and a new init returns
        // no popups.
        UnityHost.idle(300);
        assertEquals(List.of("%2Fpopup%2F1", "%2Fpopup%2F2"), popupsRead());
        assertEquals(0, init("42").getJSONObject("data").getJSONArray("popups").length());
    }

    @Test
    public void biEventsAndPopupRoutesReachUnity() throws Exception {
        init("42");

        send("{\"method\":\"showPopup\"}");
        // Showing a popup emits a popup BI event with the configured track key and the popup's id.
        JSONObject popup = await("bi", "popup").getJSONObject("data");
        assertEquals("tk", popup.getString("track_key"));
        assertEquals("/popup/1", popup.getString("popup_id"));

        KGPopWebView window = (KGPopWebView) KGWindowManager.getNativeWindow(KGPopWebView.class.getName());
        NotchWebView web = find(window, NotchWebView.class);
        // Route URLs on the server are intercepted and return true. videoStatus forwards
        // soundStatus as a soundControl message, and paramsForFront forwards its query as the
        // openGameUI param.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/videoStatus?soundStatus=0"));
        assertEquals(0, await("soundControl", null).getJSONObject("data").getInt("soundStatus"));
        // A mail link is no route: the web view is left to it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:support@game.example"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/paramsForFront?query=shop"));
        assertEquals("shop", await("openGameUI", null).getJSONObject("data").getString("param"));
        // After the openGameUI route, no CMS window is left attached.
        UnityHost.idle(50);
        assertEquals(0, windowsShown());
    }

    @Test
    public void cleanAllClosesEveryWindowAndKeepsThePreloadedOnes() throws Exception {
        init("42");
        // One tab, the activity and a popup make three attached windows.
        send("{\"method\":\"openCms\",\"parameters\":{\"tabIndex\":1}}");
        send("{\"method\":\"openActivity\",\"parameters\":{\"type\":\"activity\"}}");
        send("{\"method\":\"showPopup\"}");
        assertEquals(3, windowsShown());

        // Cleaning detaches all three and emits close_event and game_activity_close BI events.
        // Reopening the activity then shows the same preloaded instance, so cleaning keeps the
        // preloads.
        UnityBridge.cleanAllCMSWindow();
        UnityHost.idle(50);

        assertEquals(0, windowsShown());
        await("bi", "close_event");
        await("bi", "game_activity_close");
        send("{\"method\":\"openActivity\",\"parameters\":{\"type\":\"activity\"}}");
        assertSame(KGCMS.getInstance().getPreloadViews().mActivityView, KGWindowManager.getNativeWindow("cms_activity"));
    }

    @Test
    public void refreshDropsTheActivitiesNoLongerOffered() throws Exception {
        // Anniversary is removed from the activities the server offers before refresh, which
        // answers with a new initCms reply.
        init("42");
        PreloadViews views = KGCMS.getInstance().getPreloadViews();
        KGBrowserView activity = views.mActivityView;
        server.activities.remove("anniversary");

        send("{\"method\":\"refresh\"}");
        await("initCms", null);

        // Refresh keeps the activity view that is still offered as the same instance and drops the
        // anniversary view.
        assertSame(activity, views.mActivityView);
        assertNull(views.mAnniversaryView);
    }
}
