/*
 * Drives a live room through server pushes over RTM and through channel refusals, and checks the
 * dialogs, views and page bridges each one brings up. Each test opens a room with LiveRoom.open.
 * It then feeds the room messages with push99 or sets a refusal on the test server. Before reading
 * ShadowDialog.getLatestDialog it moves the main looper on with later or UnityHost.idle, because
 * the dialogs appear only after posted work has run. The close hook clears the refusal code and
 * closes the room, so one test's setup does not reach the next.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.WarningDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the server pushes into the room over RTM or answers for its channel. */
@RunWith(RobolectricTestRunner.class)
public class RtmNoticesTest {

    @After
    public void close() throws Exception {
        // server() is reached statically, so a refusal code left by a maintenance or warning test
        // would otherwise refuse the next test's channel requests.
        LiveRoom.server().channelRefusalCode = 0;
        LiveRoom.close();
    }

    /**
     * Moves the main looper's clock on by ms milliseconds and runs every task due by then; for
     * example, later(300) runs whatever the box posted up to 300 ms ahead.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A banner, a notice, and treasure boxes claimed from the room and from the grab page. */
    @Test
    public void bannerNoticeAndTreasureBoxes() throws Exception {
        GSSLiveView room = LiveRoom.open("rtm-player");
        // A notice with its button.
        LiveRoom.push99(71, "{\"content\":\"Server restarts at 10\",\"btnText\":\"OK\"}");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof SimpleRtmDialog && notice.isShowing());
        // The push's content field is shown in the not_available text view.
        assertEquals("Server restarts at 10", ((TextView) notice.findViewById(R.id.not_available)).getText().toString());
        notice.findViewById(R.id.confirm_button).performClick();

        // A banner whose tap opens its text.
        LiveRoom.push99(2, "{\"content\":\"Double gold today\",\"duration\":5,\"urlAndroid\":\"gss://common/alert\","
                + "\"popupTitle\":\"Event\",\"popupContent\":\"All <b>day</b>\",\"fontColor\":\"#FFFFFF\",\"border\":\"#FFA94D\"}");
        // Polls for up to 2000 ms, because the banner is added only after the push is handled.
        TextView banner = LiveRoom.await(R.id.tv_banner_text, 2000);
        assertEquals("Double gold today", banner.getText().toString());
        ((View) banner.getParent().getParent()).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof IntroductionDialog && alert.isShowing());
        assertEquals("Event", ((TextView) alert.findViewById(R.id.dlg_title)).getText().toString());
        alert.dismiss();

        // A box floats in the room; claimed, the reward page gets the box's parameters.
        LiveRoom.push99(20, "{\"rewardID\":\"r1\",\"delay\":0,\"validTime\":30}");
        // With delay 0 the box appears at once; the await polls for up to 2000 ms for it.
        View box = LiveRoom.await(R.id.gss_res_gift_animation_box_id, 2000);
        // Runs 300 ms of posted main-looper work before the gift bag is clicked.
        later(300);
        box.findViewById(R.id.gift_bag).performClick();
        // Runs what the click posted, so the TreasureBoxDialog is already showing when it is read.
        UnityHost.idle(0);
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof TreasureBoxDialog && reward.isShowing());
        WebView page = reward.findViewById(R.id.treasure_result_page);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/h5/gameLive/reward"));
        // False means the page's client lets the WebView load a link on the server's own host;
        // true, on the next line, means a link to another host is kept out of the page.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LiveRoom.server().baseUrl() + "/h5/other"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/"));
        ((JavascriptInter) shadowOf(page).getJavascriptInterface("javascriptInter"))
                .callNativeWithCallback("Gss_box_grab", "getParameter", "{}", "cbR");
        // The bridge answers through evaluated JavaScript, which can be read only once the posted
        // work has run.
        UnityHost.idle(0);
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        // The answer calls cbR with 0 and a JSON object that carries the pushed rewardID, channel
        // 1001 and the current access token.
        assertTrue(answer, answer.startsWith("javascript:cbR(0,") && answer.contains("\"rewardID\":\"r1\"")
                && answer.contains("\"channelID\":1001") && answer.contains(GSSLib.getAccessToken()));
        // Dismissed so that the dialog checked at the end belongs to the second box.
        reward.dismiss();

        // A box still floating when the player goes full screen moves to the grab page,
        // where it is claimed when due.
        LiveRoom.push99(20, "{\"rewardID\":\"r2\",\"delay\":3,\"validTime\":30}");
        // This box has a 3 s delay, so it is still floating when zoom_in_btn is clicked.
        LiveRoom.await(R.id.gss_res_gift_animation_box_id, 2000);
        room.findViewById(R.id.zoom_in_btn).performClick();
        View grab = room.findViewById(R.id.gift_grab_container);
        assertEquals(View.VISIBLE, grab.getVisibility());
        // Forty steps of 100 ms move the clock on 4 s, past the box's 3 s delay, so the box on the
        // grab page is due.
        for (int i = 0; i < 40; i++) later(100);
        LiveRoom.<View>await(R.id.gift_bag, 1000).performClick();
        UnityHost.idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TreasureBoxDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Maintenance, announced over RTM and confirmed by the server, ends the session once read. */
    @Test
    public void maintenanceEndsTheSession() throws Exception {
        LiveRoom.open("maintenance-player");
        // The refusal is set before the push, so the channel refresh that the push starts is
        // answered with it.
        LiveRoom.server().channelRefusalCode = 20022;
        LiveRoom.server().channelRefusalMessage = "Back at <b>10:00</b>";
        LiveRoom.push99(42, "{\"status\":\"ON\"}");
        // Waits up to 3000 ms until the refresh path has received two requests.
        LiveRoom.awaitRequest("/v1/channel/refresh", 2, 3000);
        UnityHost.idle(200);
        Dialog maintenance = ShadowDialog.getLatestDialog();
        assertTrue(maintenance instanceof MaintenanceDialog && maintenance.isShowing());
        // The message's HTML tags are rendered, so the view shows "Back at 10:00" without markup.
        assertEquals("Back at 10:00", ((TextView) maintenance.findViewById(R.id.intro_content)).getText().toString());
        maintenance.findViewById(R.id.operate_btn).performClick();
        UnityHost.idle(0);
        // The dialog's button ends the session, and the streaming status becomes Closed.
        assertEquals(GSSLib.StreamingStatus.GSS_StreamingStatus_Closed, GSSLib.getCurrentStreamingStatus());
    }

    /** A channel answered with a warning must be left: its button ends the session. */
    @Test
    public void warningEndsTheSession() throws Exception {
        LiveRoom.open("warning-player");
        LiveRoom.server().channelRefusalCode = 20023;
        // For this code the refusal message is itself JSON; its content field fills the warning's
        // text.
        LiveRoom.server().channelRefusalMessage = "{\"content\":\"Play time is over\",\"button\":\"Leave\"}";
        // The channel goes off air and back on: the room joins it again.
        LiveRoom.push99(4, "{\"channelID\":1001,\"isLive\":false}");
        // The off-then-on pair makes the room join channel 1001 again, and that join meets the
        // refusal.
        LiveRoom.push99(4, "{\"channelID\":1001,\"isLive\":true}");
        UnityHost.idle(300);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof WarningDialog && warning.isShowing());
        assertEquals("Play time is over", ((TextView) warning.findViewById(R.id.tv_text_describe)).getText().toString());
        warning.findViewById(R.id.fl_commit_layout).performClick();
        UnityHost.idle(0);
        // Clicking the warning's commit layout closes streaming just as the maintenance button
        // does.
        assertEquals(GSSLib.StreamingStatus.GSS_StreamingStatus_Closed, GSSLib.getCurrentStreamingStatus());
    }
}
