/*
 * Pushes a game-box message with three buttons into a live room and tries each one. The
 * httpRequest button posts its params to /v1/gamebox/post. The comment button asks for text
 * through InputBoxDialog and posts it with its params. The html5 button opens a WebView dialog
 * whose JavascriptInter bridge can send a gift. A last push places a game tip page and checks
 * which links its WebView keeps.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget.gamebutton;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.RtmGatewayServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game-box buttons pushed to the room, the mini-game page they open, a game tip. */
@RunWith(RobolectricTestRunner.class)
public class GameBoxTest {

    @After
    public void close() {
        LiveRoom.close();
    }

    /**
     * Parses the body of the count-th post to /v1/gamebox/post, waiting up to 3 seconds. Posts are
     * counted from the start of the run, so the second button's post is count 2.
     */
    private static JsonObject body(int count) throws Exception {
        return JsonParser.parseString(LiveRoom.awaitRequest("/v1/gamebox/post", count, 3000).body).getAsJsonObject();
    }

    @Test
    public void buttonsPostAskAndOpenTheMiniGame() throws Exception {
        GSSLiveView room = LiveRoom.open("gamebox-player");
        String page = LiveRoom.server().baseUrl() + "/h5/game/dice";
        // A type 52 message for channel 1001. Each button carries its action, its params or
        // htmlUrl, and an English title.
        RtmGatewayServer.roomMessage(1001, 52, "box", "{\"channelId\":1001,\"buttons\":["
                + "{\"id\":\"b1\",\"action\":\"httpRequest\",\"params\":{\"vote\":1},\"local_title\":{\"en\":\"Vote\"}},"
                + "{\"id\":\"b2\",\"action\":\"comment\",\"params\":{\"ask\":1},\"local_title\":{\"en\":\"Ask\"}},"
                + "{\"id\":\"b3\",\"action\":\"html5\",\"htmlUrl\":\"" + page + "\",\"local_title\":{\"en\":\"Play\"}}]}");
        // The box adds one child per button; the loop waits up to 3 seconds for all three.
        ViewGroup box = room.findViewById(R.id.lv_game_box_view);
        long end = System.currentTimeMillis() + 3000;
        while (box.getChildCount() < 3 && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertEquals(3, box.getChildCount());

        // A request button posts its parameters; a comment button asks for a text first.
        box.getChildAt(0).findViewById(R.id.iv_lottery_image).performClick();
        // The request button posts its params unchanged, so vote 1 comes back.
        assertEquals(1, body(1).get("vote").getAsInt());
        box.getChildAt(1).findViewById(R.id.iv_lottery_image).performClick();
        UnityHost.idle(50);
        // The comment button opens a dialog instead of posting. After the text is sent, the post
        // holds it as inputStr beside the button's own ask param.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof InputBoxDialog && ask.isShowing());
        ((EditText) ask.findViewById(R.id.input_view)).setText("red or blue");
        ask.findViewById(R.id.send).performClick();
        JsonObject asked = body(2);
        assertEquals("red or blue", asked.get("inputStr").getAsString());
        assertEquals(1, asked.get("ask").getAsInt());

        // A page button opens the mini-game, whose gift call sends a gift for the player.
        box.getChildAt(2).findViewById(R.id.iv_lottery_image).performClick();
        // The page button opens a dialog whose WebView loads the button's htmlUrl; startsWith
        // allows anything appended to it.
        View game = LiveRoom.await(R.id.web_view_game_box_dialog, 1000);
        WebView web = game.findViewById(R.id.rank_page);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page));
        ((JavascriptInter) shadowOf(web).getJavascriptInterface("javascriptInter")).callNativeWithCallback("minigame", "sendGift",
                "{\"giftID\":\"g1\",\"count\":2,\"channelID\":1001,\"streamerID\":501}", "cbG");
        // The bridge call turns into a /v1/gift/send request with count sent as num, and the
        // server's user ends with 480 silver.
        JsonObject sent = JsonParser.parseString(LiveRoom.awaitRequest("/v1/gift/send", 1, 3000).body).getAsJsonObject();
        assertEquals("g1", sent.get("giftID").getAsString());
        assertEquals(2, sent.get("num").getAsInt());
        assertEquals(480, LiveRoom.user().silver);
        UnityHost.idle(100);
        // After the reply, the page's callback cbG is evaluated with 0 as its first argument.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("javascript:cbG(0,"));

        // A game tip pushed to the room shows its page where it is placed.
        String tip = LiveRoom.server().baseUrl() + "/h5/game/tip";
        // A type 57, subtype 3 message whose m field is a JSON array held inside a string. It
        // describes one tip with a fractional position and a size.
        RtmGatewayServer.roomMessage(1001, 57, "tip", "{\"subtype\":3,\"channelId\":1001,\"m\":\"[{\\\"htmlUrl\\\":\\\""
                + tip + "\\\",\\\"position\\\":{\\\"x\\\":0.5,\\\"y\\\":0.5},\\\"size\\\":{\\\"w\\\":120,\\\"h\\\":80}}]\"}");
        // The tip frame holds one WebView, loaded with exactly the tip URL.
        ViewGroup tipFrame = LiveRoom.await(R.id.web_game_info_tip_layout, 2000);
        assertEquals(1, tipFrame.getChildCount());
        WebView tipPage = tipFrame.findViewById(R.id.rank_page);
        assertEquals(tip, shadowOf(tipPage).getLastLoadedUrl());
        // The tip follows links on its host only, so no other page gets the bridge.
        assertFalse(shadowOf(tipPage).getWebViewClient().shouldOverrideUrlLoading(tipPage, tip + "?next"));
        assertTrue(shadowOf(tipPage).getWebViewClient().shouldOverrideUrlLoading(tipPage, "https://other.example/"));
    }
}
