package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.widget.ImageBackgroundSpan;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.RtmGatewayServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat input with its barrage settings, the chat list's links and badges, labels, the follow guide, entry effects. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static JsonObject body(String path, int count) throws Exception {
        return JsonParser.parseString(LiveRoom.awaitRequest(path, count, 3000).body).getAsJsonObject();
    }

    /** Taps the link at the end of the newest chat row that shows this text. */
    private static void tapLink(GSSLiveView room, String text) {
        RecyclerView chat = room.findViewById(R.id.chat_list);
        for (int i = chat.getChildCount() - 1; i >= 0; i--) {
            TextView row = chat.getChildAt(i).findViewById(R.id.info_tv);
            if (row != null && row.getText().toString().contains(text)) {
                ClickableSpan[] links = ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class);
                links[links.length - 1].onClick(row);
                UnityHost.idle(0);
                return;
            }
        }
        throw new AssertionError("no chat row " + text);
    }

    /** The badge spans of the newest chat row that shows this text. */
    private static int badges(GSSLiveView room, String text) {
        RecyclerView chat = room.findViewById(R.id.chat_list);
        for (int t = 0; t < 50; t++) {
            for (int i = chat.getChildCount() - 1; i >= 0; i--) {
                TextView row = chat.getChildAt(i).findViewById(R.id.info_tv);
                if (row != null && row.getText().toString().contains(text)) {
                    return ((Spanned) row.getText()).getSpans(0, row.length(), ImageBackgroundSpan.class).length;
                }
            }
            UnityHost.idle(20);
        }
        throw new AssertionError("no chat row " + text);
    }

    private static String user(String name) {
        return "{\"nickname\":\"" + name + "\",\"suid\":7,\"igsVipLevel\":3}";
    }

    @After
    public void close() {
        LiveRoom.close();
    }

    @Test
    public void chatWithBarrageSettingsAndTheChatListsLinks() throws Exception {
        GSSLiveView room = LiveRoom.open("chat-player");
        // After a minute in the room the follow guide shows; its button follows the streamer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        UnityHost.idle(300);
        View guide = room.findViewById(R.id.gfl_guide_to_follow_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.view_subscribe_btn).performClick();
        assertEquals(501, body("/v1/subscribe", 1).get("streamerID").getAsLong());
        // The input box offers colours, bubbles and positions; a colour above the VIP level is refused.
        room.findViewById(R.id.right_part_input_view).performClick();
        UnityHost.idle(200);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputBoxDialog && input.isShowing());
        RecyclerView colours = input.findViewById(R.id.rv_barrage_color_setting_list);
        for (int i = 0; i < 50 && colours.getChildCount() < 4; i++) UnityHost.idle(20);
        assertEquals(4, colours.getChildCount());
        colours.getChildAt(3).performClick();
        assertEquals("Available from level 5", LiveRoom.toast());
        colours.getChildAt(2).performClick();
        input.findViewById(R.id.bpv_position_top_view).performClick();
        ((EditText) input.findViewById(R.id.input_view)).setText("hello");
        // Chat lines are at least the chat interval (3 s) apart; the device's clock starts at 0 here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        input.findViewById(R.id.send).performClick();
        JsonObject sent = body("/v1/room/message", 1);
        assertEquals("hello", sent.get("message").getAsString());
        assertEquals(66, sent.get("mtype").getAsInt());
        JsonObject style = JsonParser.parseString(sent.get("attrs").getAsString()).getAsJsonObject().getAsJsonObject("style");
        assertEquals("#FFA94D", style.get("color").getAsString());
        assertEquals("TOP", style.get("barragePosition").getAsString());

        // "Me too" on a follow notice follows the streamer; the repeat link sends a repeated line again.
        LiveRoom.push99(30, "{\"streamerID\":\"502\",\"userInfo\":" + user("Kim") + "}");
        tapLink(room, "KimFollowed");
        assertEquals(502, body("/v1/subscribe", 2).get("streamerID").getAsLong());
        RtmGatewayServer.roomMessage(1001, 66, "gg", "{\"userInfo\":" + user("Lee") + "}");
        UnityHost.idle(300);
        // A badge in the sender's tags is drawn behind its name.
        String badge = LiveRoom.server().baseUrl() + "/files/img/badge.png";
        RtmGatewayServer.roomMessage(1001, 66, "gg", "{\"userInfo\":{\"nickname\":\"Max\",\"suid\":8,\"tagsForUser\":"
                + "[{\"type\":\"3\",\"scoreIcon\":\"" + badge + "\",\"scoreName\":\"Gold\"}]}}");
        UnityHost.idle(300);
        assertEquals(1, badges(room, "Max"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tapLink(room, "+1");
        assertEquals("gg", body("/v1/room/message", 2).get("message").getAsString());

        // A plain greeting is a centre label, one with entry effects a greeting card.
        LiveRoom.push99(1, "{\"enterEffects\":false,\"userInfo\":" + user("Ann") + "}");
        TextView label = room.findViewById(R.id.label_textview);
        assertTrue(label.getText().toString().contains("Ann joined the channel"));
        LiveRoom.push99(1, "{\"enterEffects\":true,\"enterEffectsAttr\":{\"animationDuration\":2000},\"userInfo\":" + user("Bo") + "}");
        View card = LiveRoom.await(R.id.gss_res_greet_view_id, 2000);
        assertEquals(room.findViewById(R.id.right_part_container), card.getParent());

    }
}
