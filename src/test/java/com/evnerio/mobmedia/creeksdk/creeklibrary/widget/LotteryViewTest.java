/*
 * Pushes lotteries into a live room as type-88 room messages for channel 1001 through
 * RtmGatewayServer and follows the LotteryView they drive. It checks the label text, the join
 * request, the result dialog and the close button. Polling loops with UnityHost.idle give the main
 * thread time to handle each push.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lottery pushed to the room, joined, its result, closed. */
@RunWith(RobolectricTestRunner.class)
public class LotteryViewTest {

    @After
    public void close() {
        LiveRoom.close();
    }

    @Test
    public void joinALotteryAndSeeItsResult() throws Exception {
        GSSLiveView room = LiveRoom.open("lottery-player");
        // A type 2 lottery with delay 60 must show the view labelled Join.
        RtmGatewayServer.roomMessage(1001, 88, "", "{\"type\":2,\"delay\":60,\"id\":\"lot-1\",\"eventID\":\"ev-1\",\"flowID\":\"fl-1\",\"over\":30}");
        LotteryView lottery = room.findViewById(R.id.lv_lottery_view);
        TextView state = lottery.findViewById(R.id.tv_lottery_context);
        // Waits up to 3 seconds for the push to make the view visible.
        long end = System.currentTimeMillis() + 3000;
        while (lottery.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertEquals("Join", state.getText().toString());
        lottery.findViewById(R.id.fl_lottery_layout).performClick();
        // A tap posts a join with the lottery id as customId and the channel as channelId. After a
        // short idle the label reads Joined.
        JsonObject joined = JsonParser.parseString(LiveRoom.awaitRequest("/v1/lottery/join", 1, 3000).body).getAsJsonObject();
        assertEquals("lot-1", joined.get("customId").getAsString());
        assertEquals(1001, joined.get("channelId").getAsLong());
        UnityHost.idle(50);
        assertEquals("Joined", state.getText().toString());

        // A lottery open now is joined and its result page opens on the right.
        RtmGatewayServer.roomMessage(1001, 88, "", "{\"type\":1,\"delay\":0,\"id\":\"lot-2\",\"resultUrl\":\""
                + LiveRoom.server().baseUrl() + "/h5/lottery/lot-2\",\"over\":30}");
        // A type 1 lottery with delay 0 relabels the view Lottery; the loop waits up to 3 seconds
        // for that text.
        end = System.currentTimeMillis() + 3000;
        while (!state.getText().toString().equals("Lottery") && System.currentTimeMillis() < end) UnityHost.idle(20);
        UnityHost.idle(600);
        lottery.findViewById(R.id.fl_lottery_layout).performClick();
        // This is the second join request of the run. Once it is answered, the latest dialog must
        // be a showing GameRankDialog whose WebView loaded the pushed resultUrl.
        LiveRoom.awaitRequest("/v1/lottery/join", 2, 3000);
        UnityHost.idle(50);
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof GameRankDialog && result.isShowing());
        assertTrue(shadowOf((WebView) result.findViewById(R.id.rank_page)).getLastLoadedUrl().endsWith("/h5/lottery/lot-2"));

        // Closed, the same lottery stays hidden in this channel.
        lottery.findViewById(R.id.gift_bag_close_btn).performClick();
        // The close button hides the view at once. Pushing lot-2 again in the same channel leaves
        // it hidden after 300 ms.
        assertEquals(View.GONE, lottery.getVisibility());
        RtmGatewayServer.roomMessage(1001, 88, "", "{\"type\":1,\"delay\":0,\"id\":\"lot-2\",\"over\":30}");
        UnityHost.idle(300);
        assertEquals(View.GONE, lottery.getVisibility());
    }
}
