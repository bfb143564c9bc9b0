/*
 * Drives FPPopupUniversalBridge end to end against a local popup server and reads its results as
 * JSON messages sent to the Unity game object "Popups" under the CB method. Each test starts the
 * host and the server; init must run and report before showEvent, which picks a popup for an event
 * id, shows an FPH5View in the content view and reports showEvent, bi, gameEvent and
 * eventShowFinish messages. Messages accumulate in one list, so the helpers filter by the "type"
 * field and poll by idling the looper until the expected count is reached.
 */
package com.obterex.bridge;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.popupuniversal.views.FPH5View;
import com.obterex.sdk.h5.FunH5SDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.PopupServer;
import standin.StandInServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FPPopupUniversalBridgeTest {
    /**
     * Method name under which the bridge sends every message to Unity.
     */
    private static final String CB = "FPSDKPopupUniversalCallback";
    private Activity activity;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        activity = UnityHost.start();
        baseUrl = PopupServer.serve(0);
        FPPopupUniversalBridge.setGameObject("Popups");
    }

    @After
    public void tearDown() {
        // Popups are closed and the looper drained before the server stops, so no popup outlives
        // its test.
        FPPopupUniversalBridge.closeAll();
        UnityHost.idle(50);
        PopupServer.instance.stop();
    }

    private void init() throws Exception {
        // init takes a JSON config whose baseUrl points the bridge at the local server.
        FPPopupUniversalBridge.init("{\"baseUrl\":\"" + baseUrl + "\",\"appId\":\"rob\",\"channel\":\"google\",\"subChannel\":\"gp\"}");
        // Blocks until a message reaches CB or five seconds pass.
        UnityHost.awaitMessages(CB, 5000);
    }

    /** The messages of one type, as JSON. */
    private static List<JSONObject> of(String type) throws Exception {
        // Every message is parsed; one without a "type" field would make getString throw.
        List<JSONObject> found = new java.util.ArrayList<>();
        for (String m : UnityHost.messages(CB)) {
            JSONObject json = new JSONObject(m);
            if (json.getString("type").equals(type)) found.add(json);
        }
        return found;
    }

    private static JSONObject awaitType(String type, int count) throws Exception {
        // Waits for at least count messages of the type and returns the count-th, counting from 1;
        // if the five seconds run out first, get throws.
        long end = System.currentTimeMillis() + 5000;
        while (of(type).size() < count && System.currentTimeMillis() < end) UnityHost.idle(20);
        return of(type).get(count - 1);
    }

    private FPH5View shownPopup() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Scans from the top-most child down, so the most recently added popup is returned.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i) instanceof FPH5View) return (FPH5View) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void popupsThroughTheBridge() throws Exception {
        PopupServer.addPopup("1001", "p1", "0");
        init();
        JSONObject init = of("init").get(0);
        assertEquals(0, init.getInt("code"));
        // init reports the event ids the server knows, so the one added above comes first.
        assertEquals("1001", init.getJSONObject("data").getJSONArray("eventIDs").getString(0));

        FPPopupUniversalBridge.showEvent("{\"eventId\":\"1001\",\"eventType\":\"login\",\"lang\":\"en\",\"accountId\":\"a1\"}");
        JSONObject shown = awaitType("showEvent", 1);
        assertEquals(0, shown.getInt("code"));
        assertEquals("p1", shown.getJSONObject("data").getString("popupID"));
        // Showing a popup also sends a bi message whose detail type marks the start of the
        // display.
        assertEquals("start_windows_show", awaitType("bi", 1).getJSONObject("data").getJSONObject("detail").getString("type"));

        // the page at popups_url, with the event's parameters, calls the SDK from script
        FPH5View popup = shownPopup();
        WebView web = null;
        for (int i = 0; i < popup.getChildCount(); i++) if (popup.getChildAt(i) instanceof WebView) web = (WebView) popup.getChildAt(i);
        // The page loaded is the server's page for the chosen popup with the event id as a query
        // parameter.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(baseUrl + "/popup/p1.html?event_id=1001"));
        // The script interface registered under FunH5SDK.JS_OBJECT is called directly, as page
        // script would call it.
        FunH5SDK.JsBridge js = (FunH5SDK.JsBridge) shadowOf(web).getJavascriptInterface(FunH5SDK.JS_OBJECT);
        // event_data is itself a JSON string; its callback_url comes back to Unity as the
        // gameEvent's eventData.
        js.call("event", "{\"event_data\":\"{\\\"callback_url\\\":\\\"game://shop\\\"}\"}");
        js.call("bi_track", "{\"track_data\":\"{\\\"type\\\":\\\"click\\\"}\"}");
        UnityHost.idle(50);
        assertEquals("game://shop", awaitType("gameEvent", 1).getJSONObject("data").getString("eventData"));
        assertEquals("click", awaitType("bi", 2).getJSONObject("data").getJSONObject("detail").getString("type"));

        // A reload asked for by the page gets its own full wait before the popup times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // shouldOverrideUrlLoading returns true for the reload URL, so the WebView does not
        // navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, baseUrl + "/fp_reloadH5View"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertSame(popup, shownPopup());

        FPPopupUniversalBridge.closeAll();
        // Closing all popups reports eventShowFinish with code 1 here.
        assertEquals(1, awaitType("eventShowFinish", 1).getInt("code"));
        UnityHost.idle(50);
        assertNull(shownPopup());
    }

    @Test
    public void showIntervalRule() throws Exception {
        PopupServer.addPopup("7", "once", "-1");
        PopupServer.addPopup("7", "hourly", "2");
        PopupServer.addPopup("7", "always", "0");
        init();
        long now = System.currentTimeMillis();
        // The bridge reads the last show time from the "<eventId>_<popupId>" key as milliseconds
        // in a string; one year ago for once and one hour ago for hourly.
        FunSPref.putStr(activity, "7_once", String.valueOf(now - 1000L * 3600 * 24 * 365));
        FunSPref.putStr(activity, "7_hourly", String.valueOf(now - 1000L * 3600));

        FPPopupUniversalBridge.showEvent("{\"eventId\":\"7\"}");
        // Two showEvent messages arrive: a 1002 refusal, then the "always" popup with code 0; the
        // extra idle checks that no third one follows.
        awaitType("showEvent", 2);
        UnityHost.idle(100);
        List<JSONObject> shows = of("showEvent");
        assertEquals(2, shows.size());
        assertEquals(1002, shows.get(0).getInt("code"));
        assertEquals("always", shows.get(1).getJSONObject("data").getString("popupID"));
        assertEquals(0, shows.get(1).getInt("code"));

        // two hours later the hourly popup is due again
        FPPopupUniversalBridge.closeAll();
        UnityHost.idle(50);
        // Set back to two hours and one second ago, the hourly popup, whose interval is "2", is
        // offered again, whereas one hour was refused above.
        FunSPref.putStr(activity, "7_hourly", String.valueOf(now - 1000L * 3600 * 2 - 1000));
        FPPopupUniversalBridge.showEvent("{\"eventId\":\"7\"}");
        // Earlier showEvent messages stay in the list, so the new result is counted after them.
        assertEquals("hourly", awaitType("showEvent", 4).getJSONObject("data").getString("popupID"));
    }

    @Test
    public void requestSignature() throws Exception {
        init();
        // The first request the server recorded is the one sent by init.
        StandInServer.Request list = PopupServer.instance.requests.get(0);
        Mac mac = Mac.getInstance("HmacSHA256");
        // The expected AUTH header is the hex HMAC-SHA256 of the raw request body under the key
        // the server checks with.
        mac.init(new SecretKeySpec("YOUR_HMAC_SECRET".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // & 0xff turns each signed byte into 0..255 so %02x always gives two lowercase digits,
        // e.g. byte -1 becomes "ff".
        for (byte b : mac.doFinal(list.body.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
        assertEquals(hex.toString(), list.header("AUTH"));
        // Sec-Tag is the app id "rob" with "-v1" after it.
        assertEquals("rob-v1", list.header("Sec-Tag"));
        assertEquals("rob", new JSONObject(list.body).getString("game_project"));

        // a server that holds another secret refuses it, and init reports the failure
        PopupServer.instance.secret = "another";
        // Clearing the sent messages makes of("init").get(0) the second init's result, not the
        // earlier success.
        UnityPlayer.sentMessages.clear();
        init();
        JSONObject refused = of("init").get(0);
        // When the server refuses the signature, init reports code 1001 with a JSON null data.
        assertEquals(1001, refused.getInt("code"));
        assertTrue(refused.isNull("data"));
    }
}
