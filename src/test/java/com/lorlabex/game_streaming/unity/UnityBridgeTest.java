/*
 * Drives the game-streaming bridge the way Unity does. Each call goes through
 * UnityBridge.sendMessage as a JSON envelope holding a method name and a string-quoted parameters
 * field. Answers come back as JSON events that UnityHost records under
 * nativeGameStreamingCallback. setUp starts the local API and RTM gateway servers when none exist
 * yet, points the SDK at them with liveData, then sends init and waits for isLive, so each test
 * begins with an initialised SDK. The helpers poll for events or conditions for up to five
 * seconds, idling the main looper between tries. tearDown sends close so that no UI or RTM session
 * carries over into the next test.
 */
package com.lorlabex.game_streaming.unity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.method.bean.BillBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page.GameLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LiveCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CreekApiServer;
import standin.RtmGatewayServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The creeksdk start (GSSDK's methods and events) through the game_streaming bridge, as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * This is the callback name under which UnityHost records every event the bridge sends to the
     * game object.
     */
    private static final String EVENTS = "nativeGameStreamingCallback";

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = UnityHost.start();
        // The servers live in static fields and start only while no instance exists, so later
        // tests in the same process reuse them. The base URL is read back after starting because
        // port 0 is requested.
        if (CreekApiServer.instance == null) {
            CreekApiServer.serve(0);
            RtmGatewayServer.serve(0);
        }
        String base = CreekApiServer.instance.baseUrl();
        UnityBridge.setGameObjectName("GSSObject");
        UnityBridge.initGSSVideo();
        // liveData goes first so the SDK's API, H5, data and log URLs all point at the local
        // server before init makes its auth request.
        send("liveData", "{\"env\":\"dev\",\"BASE_URL\":\"" + base + "/\",\"H5_BASE_URL\":\"" + base + "/h5\",\"DATA_URL\":\""
                + base + "/data/videos\",\"LOGAN_URL\":\"" + base + "\",\"PUBKEY\":\"\"}");
        send("init", "{\"appKey\":\"rob\",\"gameToken\":\"game-token-7\",\"language\":\"en\",\"regionID\":\"eu\",\"pkgChannel\":\"google\"}");
        // init's auth check answers asynchronously. Waiting for isLive here means no test starts
        // while that check is still running.
        await("isLive");
    }

    @After
    public void tearDown() {
        // Idling 50 ms after close lets the teardown of the UI and RTM session run before
        // Robolectric resets the activity.
        send("close", "");
        UnityHost.idle(50);
    }

    private static void send(String method, String parameters) {
        // parameters is sent as a JSON string rather than a nested object. For example, {"a":1}
        // becomes "{\"a\":1}". The bridge expects that shape; the test of bad parameters shows
        // that a nested object is dropped.
        UnityBridge.sendMessage("{\"method\":\"" + method + "\",\"parameters\":" + JSONObject.quote(parameters) + "}");
        UnityHost.idle(10);
    }

    /** The last event of this type sent to Unity (waits up to 5 s for one). */
    private static JSONObject await(String type) throws Exception {
        // Events are scanned newest first, so when isLive arrives twice the later one is returned.
        // After 5000 ms the AssertionError lists every event received so far.
        long end = System.currentTimeMillis() + 5000;
        do {
            List<String> events = UnityHost.messages(EVENTS);
            for (int i = events.size() - 1; i >= 0; i--) {
                JSONObject event = new JSONObject(events.get(i));
                if (event.getString("type").equals(type)) return event;
            }
            UnityHost.idle(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no " + type + " in " + UnityHost.messages(EVENTS));
    }

    /**
     * The final assertTrue evaluates the condition once more, so a timeout fails the test instead
     * of returning silently.
     */
    private static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertTrue(done.getAsBoolean());
    }

    private GameLiveView gameLiveView() {
        // Only direct children of the content view are checked; a GameLiveView nested deeper gives
        // null.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GameLiveView) return (GameLiveView) content.getChildAt(i);
        }
        return null;
    }

    /**
     * This is a depth-first search that tests the view itself first. The instanceof check in the
     * loop condition ends the loop at once for leaf views.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private void open() {
        // The entry rectangle is given in integer coordinates with an empty path. open only
        // returns once the RTM client reports a login, which needs several server round trips.
        send("open", "{\"entryX\":20,\"entryY\":40,\"entryWidth\":60,\"entryHeight\":60,\"path\":\"\"}");
        until(() -> GssRTMClient.getInstance().isLogin());
    }

    @Test
    public void initChecksAuthThenSendsTheStreamersLiveStatus() throws Exception {
        // These values come from the local server's answers to the auth and live checks that init
        // triggered in setUp.
        JSONObject live = await("isLive").getJSONObject("parameters");
        assertEquals(1, live.getInt("isLive"));
        assertEquals("eu", live.getString("regionId"));
        assertEquals("501", live.getString("latestStreamId"));
        // The auth check's answer reached both configs.
        assertEquals(1, LiveCheckConfig.getInstance().getGameId());
        assertEquals(10, LiveCheckConfig.getInstance().getGameWarningMaxDuration());
        assertEquals("Gold", AuthCheckConfig.getInstance(activity).getGoldName());
    }

    @Test
    public void productKeepsTheStorePricesByPayId() {
        send("product", "[{\"productId\":\"pay_gold_100\",\"formattedPrice\":\"$0.99\"}]");
        // Store prices are kept by productId. An id that was absent from the sent list, such as
        // pay_gold_500, gives null.
        assertEquals("$0.99", GSSLib.getProductMap("pay_gold_100").getFormattedPrice());
        assertNull(GSSLib.getProductMap("pay_gold_500"));
    }

    @Test
    public void openLogsInAndTheHomePageReachesTheRtmGateway() {
        open();
        assertNotNull(gameLiveView());
        assertNotNull(GSSLib.getAccessToken());
        // The sUid from the login must be positive and must match the one the RTM client logged in
        // with.
        long suid = GSSLib.getsSUid();
        assertTrue(suid > 0);
        assertEquals(suid, GssRTMClient.getInstance().getSUid());
        boolean loggedIn = false;
        for (String quest : RtmGatewayServer.instance.quests) {
            // The OR accumulates over every recorded gateway request, so one login request
            // carrying the sUid is enough. On failure the whole list is printed.
            loggedIn |= quest.contains("\"login\"") && quest.contains(String.valueOf(suid));
        }
        assertTrue(RtmGatewayServer.instance.quests.toString(), loggedIn);
    }

    @Test
    public void warningShowsTheIconAndATapAsksTheGameToNavigate() throws Exception {
        open();
        // The path "3000" is what the bridge must hand back to the game as the navigateTo
        // parameters after the tap.
        send("warning", "{\"duration\":3,\"path\":\"3000\"}");
        View button = gameLiveView().findViewById(R.id.iv_game_warning_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        UnityHost.idle(10);
        assertEquals("3000", await("navigateTo").getString("parameters"));
        // Navigating away is expected to remove the GameLiveView from the content view.
        assertNull(gameLiveView());
    }

    @Test
    public void billReachesTheLiveRoomsBillData() {
        open();
        View goLive = gameLiveView().findViewById(R.id.ll_go_live_layout);
        // The click is repeated inside until because the live room may not open on the first tap.
        // The loop stops once a GSSLiveView appears anywhere in the tree.
        until(() -> {
            goLive.performClick();
            return find(gameLiveView(), GSSLiveView.class) != null;
        });
        // The request count is taken before the bill is sent, so the later search only looks at
        // requests made after it.
        int requests = CreekApiServer.instance.requests.size();
        // A code of "-1" with msg "cancelled" stands for a failed payment for pay_gold_100. The
        // bill data is read back from the live view model right after idling.
        send("bill", "{\"code\":\"-1\",\"msg\":\"cancelled\",\"productId\":\"pay_gold_100\"}");
        BillBean bill = RequestUtils.getLiveViewModel().getBillBeanMutableLiveData().getValue();
        assertEquals("pay_gold_100", bill.getProductId());
        // The live room took it as a failed payment: it tells the server (alarm 2013).
        until(() -> {
            // skip(requests) ignores older traffic, so only an alarm request sent because of this
            // bill can satisfy the check.
            return CreekApiServer.instance.requests.stream().skip(requests)
                    .anyMatch(r -> r.path.endsWith("v1/alarm") && r.body.contains("2013"));
        });
    }

    @Test
    public void closeRemovesTheUiAndEndsTheRtmSession() {
        open();
        send("close", "");
        UnityHost.idle(50);
        assertNull(gameLiveView());
        // Besides removing the view, close must leave the SDK's streaming status at Closed.
        assertEquals(GSSLib.StreamingStatus.GSS_StreamingStatus_Closed, GSSLib.getCurrentStreamingStatus());
        // The RTM logout completes asynchronously, so it is polled for rather than checked once.
        until(() -> !GssRTMClient.getInstance().isLogin());
    }

    @Test
    public void unknownMethodsAndBadParametersAreDropped() {
        // The event count is taken first. None of the malformed calls below may add an event.
        int before = UnityHost.messages(EVENTS).size();
        send("noSuchMethod", "{}");
        // Here parameters is a nested object, not a string, so this init is dropped and the game
        // token from setUp stays.
        UnityBridge.sendMessage("{\"method\":\"init\",\"parameters\":{\"gameToken\":\"x\"}}");
        // A parameter string that is not JSON is also dropped.
        send("init", "not a bean");
        // open with empty parameters must not create a GameLiveView.
        send("open", "");
        UnityHost.idle(50);
        assertEquals("game-token-7", GSSLib.getGameAccessToken());
        assertNull(gameLiveView());
        assertEquals(before, UnityHost.messages(EVENTS).size());
    }
}
