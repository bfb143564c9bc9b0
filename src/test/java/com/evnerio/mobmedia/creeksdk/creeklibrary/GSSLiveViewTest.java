package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GameRankDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.SettingsDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.TreasureBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.AuthCheckConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.BehaviorControllerConfig;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.download.DownloadTaskManage;
import com.evnerio.mobmedia.creeksdk.creeklibrary.viewmodel.GiftDialogViewModel;
import com.google.gson.JsonObject;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.RtmGatewayServer;
import testutil.UnityHost;

import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room (GSSLiveView), entered by the home page's "Watch live" after GSSDK's open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GSSLiveViewTest {
    private GSSLiveView room;

    @Before
    public void setUp() throws Exception {
        start();
        room = enterRoom();
    }

    @After
    public void tearDown() {
        stop();
    }

    private static String lastChat() {
        List<String> chat = chat();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    private int danmaku() {
        return ((DanmakuView) room.findViewById(R.id.video_danmaku)).getCurrentVisibleDanmakus().size();
    }

    private static boolean dialogShown(Class<?> type) {
        return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
    }

    /** The room joins the channel at the server, plays the streamer's stream and enters the RTM room (the welcome line). */
    @Test
    public void watchLiveRoom() {
        assertEquals(PlayerStatus.PLAYING, room.getLiveViewStatus());
        assertTrue(chat().get(0).contains("Welcome to Creek live!"));
        assertTrue(lastChat().endsWith("joined the channel"));
        assertTrue(api.requests.stream().anyMatch(r -> r.path.equals("/v1/channel/join")));
        assertTrue(RtmGatewayServer.instance.quests.stream().anyMatch(q -> q.contains("\"enterRoom\"") && q.contains("1001")));
        assertEquals("Creek Arena", ((TextView) shown(R.id.tv_live_title)).getText().toString());
    }

    /** The pause button stops the stream, the pausing view's resume button plays it again; a resume of the host refreshes it. */
    @Test
    public void pauseAndResume() {
        tap(R.id.play_pause_btn);
        await(() -> room.getLiveViewStatus() == PlayerStatus.PAUSING);
        ((ViewGroup) shown(R.id.pausing_view)).getChildAt(1).performClick();
        await(() -> room.getLiveViewStatus() == PlayerStatus.PLAYING);

        // The host coming back while the stream is paused refreshes the channel from the server.
        tap(R.id.play_pause_btn);
        await(() -> room.getLiveViewStatus() == PlayerStatus.PAUSING);
        new Instrumentation().callActivityOnResume(activity);
        await(() -> api.requests.stream().anyMatch(r -> r.path.equals("/v1/channel/refresh")));
        UnityHost.idle(200);
        assertEquals("agora-token-1001", GSSLib.getCurrentChannelInfo().getAgoraToken());
    }

    /** A double tap on the video switches to full screen, a single tap there shows the controls, the zoom button switches back. */
    @Test
    public void fullScreen() {
        View video = shown(R.id.fl_video_play_layout);
        video.performClick();
        video.performClick();
        UnityHost.idle(10);
        assertEquals(View.GONE, room.findViewById(R.id.right_part_container).getVisibility());
        View controls = room.findViewById(R.id.controller_panel_container_bottom_half);
        assertEquals(View.GONE, controls.getVisibility());
        video.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        assertEquals(View.VISIBLE, controls.getVisibility());
        room.findViewById(R.id.zoom_in_btn).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.right_part_container).getVisibility());
    }

    /** A viewer's chat push goes to the chat list and the danmaku layer. */
    @Test
    public void readChat() throws Exception {
        int before = danmaku();
        roomPush(66, new JSONObject().put("userInfo", viewer("Kim")), "Hi Ava");
        await(() -> lastChat().equals("Kim: Hi Ava"));
        assertEquals(before + 1, danmaku());
    }

    /** The input box sends a chat to the server, which the chat list then shows. */
    @Test
    public void sendChat() throws Exception {
        // Chats are at least chatMinInterval (3 s) apart, counted from the device's start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        tap(R.id.right_part_input_view);
        ((TextView) shown(R.id.input_view)).setText("Hello from the game");
        tap(R.id.send);
        await(() -> lastChat().endsWith(": Hello from the game"));
        JsonObject kept = api.roomMessages.get(1001L).get(api.roomMessages.get(1001L).size() - 1);
        assertEquals("Hello from the game", kept.get("message").getAsString());
        assertEquals(66, kept.get("mtype").getAsInt());
    }

    /** The danmaku button opens the settings panel; its switch turns danmaku off. */
    @Test
    public void danmakuSettings() {
        tap(R.id.chat_close_btn);
        assertEquals(View.VISIBLE, room.findViewById(R.id.operation_pannel).getVisibility());
        ((android.widget.Switch) room.findViewById(R.id.anchor_go_live_notify_switch_btn)).setChecked(false);
        assertFalse(BehaviorControllerConfig.getInstance(activity).getShowDanmu());
        assertEquals(0, danmaku());
    }

    /** The gift button opens the gift settings; "hide all" turns the gift effect off. */
    @Test
    public void giftEffectSettings() {
        tap(R.id.gift_close_btn);
        assertEquals(View.VISIBLE, room.findViewById(R.id.view_gift_setting_layout).getVisibility());
        ((CheckBox) room.findViewById(R.id.cb_gift_close_all_animation_check)).performClick();
        assertFalse(AuthCheckConfig.getInstance(activity).getGiftEffectSwitch());
    }

    /** The schedule and ranking tabs show their H5 pages. */
    @Test
    public void tabs() {
        ViewPager pager = (ViewPager) shown(R.id.live_extra_panel);
        tap(R.id.schedule_tab_btn);
        assertEquals(1, pager.getCurrentItem());
        tap(R.id.ranking_tab_btn);
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(room.findViewById(R.id.web_view_rank_id));
        tap(R.id.live_tab_btn);
        assertEquals(0, pager.getCurrentItem());
    }

    /** The "More" button opens the menu; its Settings item opens the settings dialog. */
    @Test
    public void reportMenu() {
        tap(R.id.report_btn);
        View settings = null;
        for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            List<View> found = new java.util.ArrayList<>();
            window.findViewsWithText((java.util.ArrayList<View>) found, "Settings", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) settings = found.get(0);
        }
        assertNotNull(settings);
        while (!(settings.getParent() instanceof android.widget.ListView)) settings = (View) settings.getParent();
        settings.performClick();
        UnityHost.idle(200);
        assertTrue(dialogShown(SettingsDialog.class));
    }

    /** A lottery push shows the lottery; tapping a drawn one opens its result page. */
    @Test
    public void lottery() throws Exception {
        roomPush(88, new JSONObject().put("id", "lot-1").put("type", 2).put("delay", 0)
                .put("resultUrl", api.baseUrl() + "/h5/gameLive/lottery").put("joined", true), "");
        await(() -> room.findViewById(R.id.lv_lottery_view).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.fl_lottery_layout).performClick();
        UnityHost.idle(10);
        assertTrue(dialogShown(GameRankDialog.class));
    }

    /** A treasure-box push shows the box; its claim opens the reward dialog. */
    @Test
    public void treasureBox() throws Exception {
        push99(20, new JSONObject().put("rewardID", "box-1").put("delay", 0).put("validTime", 60));
        await(() -> room.findViewById(R.id.gift_bag) != null);
        UnityHost.idle(50);
        room.findViewById(R.id.gift_bag).performClick();
        UnityHost.idle(10);
        assertTrue(dialogShown(TreasureBoxDialog.class));
    }

    /** Pushes of type 99 to the chat list: a chat ban, a PM, a follow notice, a system message. */
    @Test
    public void complexPushesToTheChat() throws Exception {
        push99(7, new JSONObject().put("channelID", 1001).put("suid", 200777).put("nickname", "Kim").put("duration", 300).put("btype", 1).put("reasonCode", "1"));
        await(() -> lastChat().contains("Kim"));
        push99(70, new JSONObject().put("content", "A note from the team"));
        await(() -> lastChat().contains("A note from the team"));
        push99(30, new JSONObject().put("streamerID", "501").put("userInfo", viewer("Lee")));
        await(() -> lastChat().startsWith("Lee"));
        push99(81, new JSONObject().put("notifier", viewer("Creek")).put("userInfo", viewer("Max").put("igsVipLevel", 3)));
        await(() -> lastChat().contains("Max"));
    }

    /** Pushes of type 99 that change the stream: viewers/name, a stream OFF (anchor left), ON again, a new stream (Unity hears isLive), and the channel shut. */
    @Test
    public void complexPushesToTheStream() throws Exception {
        push99(4, new JSONObject().put("channelID", 1001).put("channelName", "Creek Arena Finals").put("viewers", "42"));
        await(() -> ((TextView) shown(R.id.tv_live_viewer_counts)).getText().toString().equals("42"));
        assertEquals("Creek Arena Finals", ((TextView) shown(R.id.tv_live_title)).getText().toString());
        push99(6, new JSONObject().put("channelID", 1001).put("streamID", "501").put("streamState", "OFF"));
        await(() -> room.getLiveViewStatus() == PlayerStatus.END);
        push99(6, new JSONObject().put("channelID", 1001).put("streamID", "501").put("streamState", "ON"));
        await(() -> room.getLiveViewStatus() == PlayerStatus.PLAYING);
        long joins = api.requests.stream().filter(r -> r.path.equals("/v1/channel/join")).count();
        push99(5, new JSONObject().put("channelID", 1001).put("streamID", "502").put("streamUrl", "502")
                .put("streamState", "ON").put("streamerName", "Ben"));
        await(() -> UnityHost.messages("nativeGameStreamingCallback").stream()
                .anyMatch(m -> m.contains("\"isLive\"") && m.contains("\"latestStreamId\":\"502\"")));
        // The room joins the channel again with the new stream.
        await(() -> api.requests.stream().filter(r -> r.path.equals("/v1/channel/join")).count() > joins);
        UnityHost.idle(300);
        await(() -> room.getLiveViewStatus() == PlayerStatus.PLAYING);
        // A new stream whose push carries no state is taken up like one that is ON.
        push99(5, new JSONObject().put("channelID", 1001).put("streamID", "503").put("streamUrl", "503").put("streamerName", "Ben"));
        await(() -> UnityHost.messages("nativeGameStreamingCallback").stream()
                .anyMatch(m -> m.contains("\"latestStreamId\":\"503\"")));
        push99(41, new JSONObject().put("channelID", 1001));
        await(() -> room.getLiveViewStatus() == PlayerStatus.END);
    }

    /** Pushes of type 99 that show something (a dialog, a toast), another channel's update (ignored), a malformed push (dropped), the user's new info and the privileges it unlocked. */
    @Test
    public void complexPushesShown() throws Exception {
        push99(71, new JSONObject().put("content", "Server says hi").put("btnText", "OK"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        push99(72, new JSONObject().put("content", "A toast").put("ttl", 3));
        await(() -> ShadowToast.getLatestToast() != null && "A toast".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.durec_toast_msg)).getText().toString()));
        push99(4, new JSONObject().put("channelID", 1002).put("viewers", "7"));
        roomPush(99, new JSONObject().put("m", "{}"), "");
        push99(4, new JSONObject().put("channelID", 1001).put("viewers", "8"));
        await(() -> ((TextView) shown(R.id.tv_live_viewer_counts)).getText().toString().equals("8"));
        push99(80, new JSONObject().put("userInfo", viewer("Renamed").put("igsVipLevel", 2)));
        await(() -> "Renamed".equals(GSSLib.getUserInfo().getNickname()));
        // A level-up's unlock list: a tip names each privilege it unlocked.
        push99(80, new JSONObject().put("userInfo", viewer("Renamed").put("igsVipLevel", 3)).put("unlock", new JSONArray().put(2)));
        await(() -> LiveRoom.findText("Entry effect " + LanguageUtils.getInstance().getString("gss_res_unlocked_string")) != null);
    }

    /** The server's configuration push with all functions off shows the exit notice. */
    @Test
    public void functionsOffShowsExitNotice() throws Exception {
        push99(40, new JSONObject().put("gameID", 1).put("regionID", "eu").put("allFunctionOnoff", false)
                .put("chatFunctionOnoff", true).put("tipsFunctionOnoff", true));
        await(() -> dialogShown(com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ExitNoticeDialog.class));
    }

    /** A gift push shows the gift's banner and plays its animation, downloaded by its MD5. */
    @Test
    public void giftAnimation() throws Exception {
        GiftDialogViewModel gifts = new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory())
                .get(GiftDialogViewModel.class);
        await(() -> gifts.getGiftListLiveDataCache().getValue() != null && DownloadTaskManage.getInstance(activity)
                .getPath(gifts.getGiftListLiveDataCache().getValue().getData().giftsData.get("g2").getHash()) != null);
        roomPush(73, new JSONObject().put("userInfo", viewer("Kim")).put("gift", new JSONObject().put("id", "g2")
                .put("combo", 1).put("curNum", 1).put("animation", true).put("record", true).put("stage", 1)), "");
        // The stand-in player plays at once: the main looper goes a task at a time to see it shown.
        long end = System.currentTimeMillis() + 5000;
        while (room.findViewById(R.id.gift_anim).getVisibility() != View.VISIBLE) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
            else {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(5));
                Thread.sleep(5);
            }
        }
        assertTrue(((ViewGroup) room.findViewById(R.id.gift_banner_container)).getChildCount() > 0);
        await(() -> lastChat().startsWith("Kim"));
    }

    /** In the gift panel, the silver exchange's task link opens the silver task page. */
    @Test
    public void silverTask() {
        tap(R.id.right_part_gift);
        await(() -> shown(R.id.silver_panel) != null && shown(R.id.silver_panel).hasOnClickListeners());
        tap(R.id.silver_panel);
        tap(R.id.tv_exchange_task);
        assertTrue(dialogShown(GameRankDialog.class));
        assertEquals(R.id.web_view_sliver_task_dialog_id, ((GameRankDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.web_view_sliver_task_dialog_id).getId());
    }

    /** A game-box push puts the game's buttons in the room; a banner push shows the banner. */
    @Test
    public void gameBoxAndBanner() throws Exception {
        roomPush(52, new JSONObject().put("createTime", 1).put("buttons", new JSONArray().put(new JSONObject().put("id", "b1")
                .put("action", "html5").put("htmlUrl", api.baseUrl() + "/h5/game/b1").put("title", "Play"))), "");
        await(() -> ((ViewGroup) room.findViewById(R.id.lv_game_box_view)).getChildCount() > 0);
        push99(2, new JSONObject().put("content", "Tonight: the arena final").put("duration", 5));
        ArrayList<View> banner = new ArrayList<>();
        await(() -> {
            room.findViewById(R.id.game_button_layout).findViewsWithText(banner, "Tonight: the arena final", View.FIND_VIEWS_WITH_TEXT);
            return !banner.isEmpty();
        });
    }

    /** The maintenance push, with the service under maintenance, ends the stream and shows the notice; closing it closes the UI. */
    @Test
    public void maintenance() throws Exception {
        api.channelRefusalCode = 20022;
        api.channelRefusalMessage = "Back at 10:00";
        try {
            push99(42, new JSONObject().put("status", "ON"));
            await(() -> dialogShown(com.evnerio.mobmedia.creeksdk.creeklibrary.ui.MaintenanceDialog.class));
        } finally {
            api.channelRefusalCode = 0;
        }
        assertEquals(PlayerStatus.END, room.getLiveViewStatus());
        ShadowDialog.getLatestDialog().dismiss();
        UnityHost.idle(10);
        assertEquals(GSSLib.StreamingStatus.GSS_StreamingStatus_Closed, GSSLib.getCurrentStreamingStatus());
    }
}
