/*
 * Opens live rooms through LiveRoom, opens entries of the room's report_btn menu by their text,
 * and checks the dialogs shown and the requests the LiveRoom server records. Settings and perk
 * switches are driven by a real touch or by a pressed state, and each change is matched to a
 * numbered request on its path and to the server's user fields. The first test also leaves and
 * re-enters a room to check the perks dialog there. The second sends room and short-video reports
 * and checks the deal history page.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.VideoListBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.dialog.PerkSettingDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.VideoItemModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room's "more" menu and what its entries open. */
@RunWith(RobolectricTestRunner.class)
public class RoomMenuTest {

    /**
     * Waits up to 3 s for the count-th request on the path; counts are cumulative within a test.
     */
    private static JsonObject body(String path, int count) throws Exception {
        return JsonParser.parseString(LiveRoom.awaitRequest(path, count, 3000).body).getAsJsonObject();
    }

    /** A finger down and up on the view, as a tap on a switch comes. */
    private static void touch(View view) {
        // Both events share this down time; the up event is stamped 50 ms later.
        long now = SystemClock.uptimeMillis();
        // The centre of the view, so both events fall within its bounds.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        UnityHost.idle(50);
    }

    /**
     * The entry is tapped by its text, and the newest dialog after a 100 ms idle is returned.
     */
    private static Dialog openFromMenu(GSSLiveView room, String entry) {
        room.findViewById(R.id.report_btn).performClick();
        LiveRoom.tapText(entry);
        UnityHost.idle(100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Finds the rank_page WebView inside the given container, so dialogs that nest the same web
     * layout are read the same way.
     */
    private static String loaded(Dialog dialog, int webId) {
        return shadowOf((WebView) dialog.findViewById(webId).findViewById(R.id.rank_page)).getLastLoadedUrl();
    }

    /** Settings switches and perk settings, and the red dot of the entry once opened. */
    @After
    public void close() {
        LiveRoom.close();
    }

    @Test
    public void settingsAndPerksFromTheMenu() throws Exception {
        GSSLiveView room = LiveRoom.open("menu-player-1");
        Dialog settings = openFromMenu(room, "Settings");
        assertTrue(settings instanceof SettingsDialog && settings.isShowing());
        Switch live = settings.findViewById(R.id.anchor_go_live_notify_switch_btn);
        long end = System.currentTimeMillis() + 3000;
        while (!live.isEnabled() && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertTrue(live.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.switch_game_notify_btn).getVisibility());
        // A real touch, not setChecked, so the change goes through the switch's touch handling.
        touch(live);
        // First request on the path; both the sent flag and the server's user field become false.
        assertFalse(body("/v1/user/notification", 1).get("stream").getAsBoolean());
        assertFalse(LiveRoom.user().notifyStream);
        // The checked state follows the request, so it is polled for up to 50 rounds.
        for (int i = 0; i < 50 && live.isChecked(); i++) UnityHost.idle(20);
        assertFalse(live.isChecked());
        settings.dismiss();

        // The mini streamer's red dot shows until its entry is opened once.
        room.findViewById(R.id.report_btn).performClick();
        LiveRoom.tapText("Mini streamer");
        UnityHost.idle(100);
        Dialog mini = ShadowDialog.getLatestDialog();
        assertTrue(mini instanceof LiveMiniStreamerDialog && mini.isShowing());
        assertTrue(loaded(mini, R.id.gss_id_ministreamer_web).contains("/h5/gameLive/ministreamer?token=" + LiveRoom.user().token));
        // Opening the entry once sets its red-dot flag to false in the live view model's cache.
        assertFalse(RequestUtils.getLiveViewModel().getRedDotDataCache().getValue().get("user_mini_streamer_red_dot"));

        // Perks: the switch goes to the server; switching on is gated by the VIP level.
        Dialog perks = openFromMenu(room, "Perk settings");
        assertTrue(perks instanceof PerkSettingDialog && perks.isShowing());
        Switch effects = perks.findViewById(R.id.anchor_go_live_notify_switch_btn);
        // Waits until the switch shows the server's on state.
        end = System.currentTimeMillis() + 3000;
        while (!effects.isChecked() && System.currentTimeMillis() < end) UnityHost.idle(20);
        // Pressed first, as a touch would leave it, so the following setChecked counts as the
        // user's change.
        effects.setPressed(true);
        effects.setChecked(false);
        // Awaited as the second request on this path.
        assertFalse(body("/v1/user/perk_effects", 2).get("showEntryEffects").getAsBoolean());
        assertFalse(LiveRoom.user().showEntryEffects);
        perks.dismiss();
        // With the unlock level at 5, switching on is refused after the dialog reopens.
        LiveRoom.server().entryEffectsUnlockLevel = 5;
        perks = openFromMenu(room, "Perk settings");
        // The third request comes from reopening the dialog; waiting for it ensures the unlock
        // level is loaded before the tap.
        LiveRoom.awaitRequest("/v1/user/perk_effects", 3, 3000);
        UnityHost.idle(100);
        effects = perks.findViewById(R.id.anchor_go_live_notify_switch_btn);
        effects.setPressed(true);
        effects.setChecked(true);
        // The switch is put back off, a toast names the level, and no fourth request goes out.
        assertFalse(effects.isChecked());
        assertTrue(LiveRoom.toast().contains("5"));
        assertEquals(3, LiveRoom.requests("/v1/user/perk_effects").size());
        // Level back to 0 before a card is picked below.
        LiveRoom.server().entryEffectsUnlockLevel = 0;
        effects.setPressed(false);
        RecyclerView cards = perks.findViewById(R.id.rlv_effect_list);
        // The second card's use text activates e2, sent as the fourth request.
        cards.getChildAt(1).findViewById(R.id.tv_use_warning_text).performClick();
        assertEquals("e2", body("/v1/user/perk_effects", 4).get("activeEntryEffectsID").getAsString());

        // The SDK keeps the perks dialog: in the next room it still shows the server's data.
        perks.dismiss();
        // The dismissed dialog's switch keeps its off state.
        assertFalse(effects.isChecked());
        // Changed on the server only, so the next room must load it to show the switch on.
        LiveRoom.user().showEntryEffects = true;
        // Leaves the room; the go-live button on the page that follows opens a new GSSLiveView.
        GSSLib.onBackPage();
        LiveRoom.await(R.id.ll_go_live_layout, 5000).performClick();
        GSSLiveView next = LiveRoom.await(R.id.glv_live_layout, 5000);
        UnityHost.idle(300);
        perks = openFromMenu(next, "Perk settings");
        Switch shown = perks.findViewById(R.id.anchor_go_live_notify_switch_btn);
        end = System.currentTimeMillis() + 3000;
        while (!shown.isChecked() && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertTrue(shown.isChecked());
    }

    /** Reports of the room and of a short video with their reasons, and the deal history page. */
    @Test
    public void reportAndDealHistoryFromTheMenu() throws Exception {
        GSSLiveView room = LiveRoom.open("menu-player-2");
        room.findViewById(R.id.report_btn).performClick();
        LiveRoom.tapText("Report");
        ReportDialog report = (ReportDialog) LiveRoom.<View>await(R.id.report_dialog_container, 1000).getParent();
        FlowLayout reasons = report.findViewById(R.id.fl_checkbox_layout);
        // The room report lists 8 reasons; the video report below lists 7.
        assertEquals(8, reasons.getChildCount());
        View confirm = report.findViewById(R.id.confirm);
        // "Other issues" needs a description before it can be sent.
        report.findViewById(R.id.dialog_report_others_issues_type).performClick();
        // With Other issues checked and no description, confirm stays disabled.
        assertFalse(confirm.isEnabled());
        ((EditText) report.findViewById(R.id.input_view)).setText("lag");
        assertTrue(confirm.isEnabled());
        report.findViewById(R.id.dialog_report_gifting_issues_type).performClick();
        // Reasons are single choice: picking Gifting issues unchecks Other issues, while the typed
        // description is still sent.
        assertFalse(((CheckBox) report.findViewById(R.id.dialog_report_others_issues_type)).isChecked());
        ((EditText) report.findViewById(R.id.et_email_input_view)).setText(" me@example.com ");
        confirm.performClick();
        JsonObject sent = body("/v1/report/feedback", 1);
        assertEquals("1001", sent.get("obID").getAsString());
        assertEquals("LIVE", sent.get("obType").getAsString());
        assertEquals("Gifting issues", sent.get("reason").getAsString());
        assertEquals("lag", sent.get("description").getAsString());
        // The email goes out trimmed of the spaces typed around it.
        assertEquals("me@example.com", sent.get("email").getAsString());
        UnityHost.idle(100);
        assertEquals("Thank you for your report", LiveRoom.toast());
        // A sent report removes the dialog from its parent.
        assertEquals(null, report.getParent());

        // A short video's report, as the video feed opens it, lists the video reasons and the video.
        VideoListBean.VideoBean video = new Gson().fromJson("{\"videoID\":\"v1\",\"title\":\"Ava's best round\"}", VideoListBean.VideoBean.class);
        VideoListBean.StreamerBean streamer = new Gson().fromJson("{\"streamerID\":\"501\",\"nickname\":\"Ava\"}", VideoListBean.StreamerBean.class);
        // Built directly, as the video feed does, with the room as its parent.
        ReportDialog videoReport = new ReportDialog(room, room.getContext());
        videoReport.show("v1", ReportDialog.ReportType.VIDEO, new VideoItemModel(streamer, video));
        reasons = videoReport.findViewById(R.id.fl_checkbox_layout);
        assertEquals(7, reasons.getChildCount());
        assertEquals("Ava's best round", ((TextView) videoReport.findViewById(R.id.text_video_title)).getText().toString());
        // The last of the 7 video reasons, sent as Spam or misleading.
        reasons.getChildAt(6).performClick();
        videoReport.findViewById(R.id.confirm).performClick();
        // Second report on the path, hence count 2.
        sent = body("/v1/report/feedback", 2);
        assertEquals("v1", sent.get("obID").getAsString());
        assertEquals("VIDEO", sent.get("obType").getAsString());
        assertEquals("Spam or misleading", sent.get("reason").getAsString());

        Dialog history = openFromMenu(room, "Deal history");
        assertTrue(history instanceof CommonH5Dialog && history.isShowing());
        assertTrue(loaded(history, R.id.web_view_deal_history_dialog).contains("/h5/gameLive/flowList"));
    }
}
