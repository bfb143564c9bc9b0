/*
 * Opens a fresh live room per test, taps its gift button and waits until the gift panel lists
 * gifts and shows a balance. Each test then drives the panel through sends, combos, the bag tab,
 * the count picker, the short-balance prompt, recharge or silver exchange. Each tap is matched to
 * the request the LiveRoom server recorded on that path and to the server's user balances, so UI
 * and server state are checked together. Requests are awaited by path and ordinal, so each step
 * depends on how many calls that path has already had in the test.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift panel, opened from the live room's gift button. */
@RunWith(RobolectricTestRunner.class)
public class GiftListDialogTest {
    /**
     * Static, so it survives across test instances and every test opens its room as a different
     * player.
     */
    private static int players;
    private GSSLiveView room;
    private GiftListDialog panel;

    @Before
    public void openPanel() throws Exception {
        // The counter is incremented before the name is built, so the first room is gift-player-1.
        room = LiveRoom.open("gift-player-" + (++players));
        room.findViewById(R.id.right_part_gift).performClick();
        panel = room.findViewById(R.id.gift_list_dialog);
        UnityHost.idle(100);
        RecyclerView gifts = panel.findViewById(R.id.gift_list);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s until the gift list has rows and the balance field is neither "-" nor
        // empty, which the loop treats as not loaded yet.
        while ((gifts.getChildCount() == 0 || "-".contentEquals(text(R.id.gold_diamond_count))
                || text(R.id.gold_diamond_count).length() == 0) && System.currentTimeMillis() < end) {
            UnityHost.idle(20);
        }
    }

    /**
     * Returns the raw CharSequence; callers compare it with toString or contentEquals.
     */
    private CharSequence text(int id) {
        return ((TextView) panel.findViewById(id)).getText();
    }

    /**
     * Always waits for the first request on the path, so it only suits a path's first call; later
     * calls use awaitRequest with their count.
     */
    private JsonObject body(String path) throws Exception {
        return JsonParser.parseString(LiveRoom.awaitRequest(path, 1, 3000).body).getAsJsonObject();
    }

    /**
     * idle(0) lets work posted by the click run before the caller's next assertion.
     */
    private void tap(int id) {
        panel.findViewById(id).performClick();
        UnityHost.idle(0);
    }

    /** A gift, its combo, a prop from the bag, a custom count, too little gold. */
    @After
    public void close() {
        LiveRoom.close();
    }

    @Test
    public void sendGiftComboPropCountAndShortBalance() throws Exception {
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The field tracks user().silver, as the step from 500 to 490 below shows.
        assertEquals("500", text(R.id.gold_sub_diamond_count).toString());
        tap(R.id.send_gift_btn);
        JsonObject sent = body("/v1/gift/send");
        assertEquals("g1", sent.get("giftID").getAsString());
        // Stage 1 is a single send of g1, the gift selected without any tap on the list.
        assertEquals(1, sent.get("stage").getAsInt());
        assertEquals(490, LiveRoom.user().silver);
        assertEquals("490", text(R.id.gold_sub_diamond_count).toString());

        // Two taps on the combo button count x2, x3 and go out as one stage-2 batch.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.gcb_game_combo_btn).getVisibility());
        tap(R.id.csl_game_combo_layout);
        tap(R.id.csl_game_combo_layout);
        assertEquals("x3", text(R.id.gctv_gift_count_text).toString());
        JsonObject batch = JsonParser.parseString(LiveRoom.awaitRequest("/v1/gift/send", 2, 3000).body).getAsJsonObject();
        assertEquals(2, batch.get("stage").getAsInt());
        assertEquals(2, batch.get("num").getAsInt());
        // The stage-3 request ends the combo and gets a longer 5 s wait than the other requests.
        JsonObject end = JsonParser.parseString(LiveRoom.awaitRequest("/v1/gift/send", 3, 5000).body).getAsJsonObject();
        assertEquals(3, end.get("stage").getAsInt());
        // 470 = 500 minus three gifts at 10 each: the first send plus the two combo taps.
        assertEquals(470, LiveRoom.user().silver);
        // The combo button is hidden once the stage-3 request has gone out.
        assertEquals(View.GONE, panel.findViewById(R.id.gcb_game_combo_btn).getVisibility());

        // The bag tab sends the prop the player owns.
        tap(R.id.prop_tab);
        tap(R.id.send_gift_btn);
        // Bag sends use their own path, so this is that path's first request.
        assertEquals("g2", body("/v1/gift/send_bag").get("giftID").getAsString());
        // The server's count of g2 left in the bag after one prop is sent.
        assertEquals(4L, (long) LiveRoom.user().bag.get("g2"));

        // The count list's custom entry opens the number box; 66 is then picked from the list.
        tap(R.id.gift_tab);
        tap(R.id.combo_count);
        // Matched by the resource string, so the tap follows the app's own text.
        LiveRoom.tapText(panel.getContext().getString(R.string.gss_res_custom_count_string));
        EditText input = LiveRoom.await(R.id.input_view, 1000);
        // Appended one character at a time, as keystrokes would, to build 12.
        input.getText().append("1");
        input.getText().append("2");
        LiveRoom.<View>await(R.id.send, 1000).performClick();
        // After the number box's send, the count field shows the typed 12.
        assertEquals("12", text(R.id.combo_count).toString());
        tap(R.id.combo_count);
        LiveRoom.tapText("66");
        assertEquals("66", text(R.id.combo_count).toString());

        // 66 gold gifts of 100 cost more than the 1000 gold: the prompt, then the recharge page.
        ((RecyclerView) panel.findViewById(R.id.gift_list)).getChildAt(2).performClick();
        tap(R.id.combo_count);
        LiveRoom.tapText("66");
        // Number of send requests before the tap; it must be unchanged after it, showing the short
        // balance blocked the send.
        int sends = LiveRoom.requests("/v1/gift/send").size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(R.id.send_gift_btn);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.insuffficient_dlg).getVisibility());
        // 6600 = 66 × 100, above the 1000 gold the user holds.
        assertTrue(text(R.id.tv_insufficient_cost).toString().contains("6600"));
        tap(R.id.tv_insufficient_confirm);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.recharge_page).getVisibility());
        assertEquals(sends, LiveRoom.requests("/v1/gift/send").size());
        // Gold is unchanged, since neither a send nor a purchase took place.
        assertEquals(1000, LiveRoom.user().gold);
    }

    /** The gold panel's recharge page, a package's contents, a purchase and its answers. */
    @Test
    public void rechargeBuysThroughTheGameAndTakesItsAnswer() throws Exception {
        // The gold panel opens the recharge page inside the same panel.
        tap(R.id.gold_panel);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.recharge_page).getVisibility());
        RecyclerView packages = panel.findViewById(R.id.rv_recharge_package_list);
        // Waits up to 3 s for at least two package rows.
        long end = System.currentTimeMillis() + 3000;
        while (packages.getChildCount() < 2 && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertEquals("$0.99", ((TextView) packages.getChildAt(0).findViewById(R.id.btn_buy_tv)).getText().toString());

        // A tap on the package lists what it holds.
        packages.getChildAt(0).performClick();
        UnityHost.idle(50);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_recharge_details).getVisibility());
        RecyclerView details = panel.findViewById(R.id.rv_recharge_details_list);
        assertEquals("x2", ((TextView) details.getChildAt(0).findViewById(R.id.tv_gift_count)).getText().toString());

        // Buy goes to the game as the billing event while the server makes the order.
        packages.getChildAt(0).findViewById(R.id.btn_buy).performClick();
        // Messages to the game arrive under nativeGameStreamingCallback; the newest one is the
        // billing event.
        List<String> events = UnityHost.awaitMessages("nativeGameStreamingCallback", 1000);
        assertTrue(events.get(events.size() - 1).contains("\"type\":\"billing\""));
        assertTrue(events.get(events.size() - 1).contains("gold_100"));
        // The loading overlay stays up until the game answers through LiveRoom.send.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dialog_loading).getVisibility());
        String order = body("/v1/payment/create").get("productID").getAsString();
        assertEquals("gold_100", order);
        // Code "0" is the game's success answer: the overlay closes and a SUCCESS callback goes to
        // the server.
        LiveRoom.send("bill", "{\"code\":\"0\",\"msg\":\"\",\"productId\":\"pay_gold_100\"}");
        assertEquals(View.GONE, panel.findViewById(R.id.dialog_loading).getVisibility());
        JsonObject callback = body("/v1/payment/callback");
        assertEquals("SUCCESS", callback.get("status").getAsString());
        assertTrue(callback.get("orderID").getAsString().startsWith("order-"));

        // A refused purchase closes the panel and tells why.
        LiveRoom.send("bill", "{\"code\":\"-1\",\"msg\":\"cancelled\",\"productId\":\"pay_gold_100\"}");
        // The second callback on the path, hence count 2.
        assertEquals("FAILED", JsonParser.parseString(LiveRoom.awaitRequest("/v1/payment/callback", 2, 3000).body)
                .getAsJsonObject().get("status").getAsString());
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayerrorDialog);
        // The error dialog shows the message followed by the code in parentheses.
        assertEquals("cancelled(-1)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }

    /** The silver panel's exchange page buys silver with the game balance; its task button opens the task page. */
    @Test
    public void exchangeSilverAndOpenTheSilverTask() throws Exception {
        // The silver panel opens the exchange page.
        tap(R.id.silver_panel);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.exchange_page).getVisibility());
        ((EditText) panel.findViewById(R.id.et_exchange_amount)).setText("10");
        tap(R.id.tv_exchange_confirm);
        JsonObject exchange = body("/v1/gift/exchange");
        assertEquals(10, exchange.get("amount").getAsLong());
        // The request asks for 10 and expects to consume 1 of the game balance, which the server
        // then holds at 1999.
        assertEquals(1, exchange.get("expectConsume").getAsLong());
        assertEquals(1999, LiveRoom.user().gameBalance);
        long end = System.currentTimeMillis() + 3000;
        while (!"510".contentEquals(text(R.id.gold_sub_diamond_count)) && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertEquals("510", text(R.id.gold_sub_diamond_count).toString());

        tap(R.id.silver_panel);
        tap(R.id.tv_exchange_task);
        assertTrue(ShadowDialog.getLatestDialog() instanceof GameRankDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The task page loads in the dialog's WebView; only the end of its URL is checked.
        assertTrue(shadowOf((android.webkit.WebView) ShadowDialog.getLatestDialog().findViewById(R.id.rank_page))
                .getLastLoadedUrl().endsWith("/h5/gameLive/task"));
    }
}
