package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib.StreamingStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GuideRechargeDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testutil.UnityHost;

import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The streaming UI (GameLiveView and its pages) from GSSDK's open: home, back stack, close, audio mode, tick, warning. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameLiveViewTest {

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        stop();
    }

    private static GameLiveView ui() {
        View content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < ((android.view.ViewGroup) content).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) content).getChildAt(i);
            if (child instanceof GameLiveView) return (GameLiveView) child;
        }
        return null;
    }

    private static int requests(String path) {
        synchronized (api.requests) {
            return (int) api.requests.stream().filter(r -> r.path.equals(path)).count();
        }
    }

    /** Open logs in, lists the server's live channels, previews the first one and logs in to RTM. */
    @Test
    public void openShowsTheHomePage() throws Exception {
        open("");
        AgoraVideoView preview = (AgoraVideoView) shown(R.id.agora_player_view);
        await(() -> preview.getPlaybackState() == PlayerStatus.PLAYING);
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) ((android.view.ViewGroup) shown(R.id.fl_channel_list_layout))
                .getChildAt(0)).getAdapter().getItemCount());
        assertEquals(StreamingStatus.GSS_StreamingStatus_Video, GSSLib.getCurrentStreamingStatus());
        await(() -> GssRTMClient.getInstance().isLogin());
    }

    /** The room's back button goes back to the home page, the home page's close button closes the UI. */
    @Test
    public void backAndClose() throws Exception {
        enterRoom();
        tap(R.id.iv_back);
        assertTrue(shown(R.id.ll_go_live_layout) != null);
        assertNull(shown(R.id.glv_live_layout));
        tap(R.id.view_home_close_button);
        assertNull(ui());
        assertEquals(StreamingStatus.GSS_StreamingStatus_Closed, GSSLib.getCurrentStreamingStatus());
    }

    /** The back stack: BACK pops the top page and shows the one below; with none left it closes the UI. */
    @Test
    public void backKeyPopsPagesThenCloses() throws Exception {
        enterRoom();
        GameLiveView ui = ui();
        ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shown(R.id.glv_live_layout) != null);
        ui.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        UnityHost.idle(10);
        assertNull(shown(R.id.glv_live_layout));
        assertTrue(shown(R.id.ll_go_live_layout) != null);
        assertTrue(ui.onBack());
        assertNull(ui());
        assertEquals(StreamingStatus.GSS_StreamingStatus_Closed, GSSLib.getCurrentStreamingStatus());
        assertFalse(ui.onBack());
    }

    /** The room's audio button hides the UI and mutes the video; the game's open brings it back and rejoins. */
    @Test
    public void audioOnlyAndBack() throws Exception {
        enterRoom();
        int joins = requests("/v1/channel/join");
        tap(R.id.audio_only_btn);
        assertEquals(View.GONE, ui().getVisibility());
        assertEquals(StreamingStatus.GSS_StreamingStatus_Audio, GSSLib.getCurrentStreamingStatus());
        send("open", new JSONObject().put("path", ""));
        assertEquals(View.VISIBLE, ui().getVisibility());
        assertEquals(StreamingStatus.GSS_StreamingStatus_Video, GSSLib.getCurrentStreamingStatus());
        await(() -> requests("/v1/channel/join") == joins + 1);
    }

    /** The page's tick goes to the server every channelTickInterval seconds with its mode. */
    @Test
    public void channelTick() throws Exception {
        enterRoom();
        int ticks = requests("/v1/channel/tick");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> requests("/v1/channel/tick") == ticks + 1);
        String body;
        synchronized (api.requests) {
            body = api.requests.stream().filter(r -> r.path.equals("/v1/channel/tick")).reduce((a, b) -> b).get().body;
        }
        JSONObject tick = new JSONObject(body);
        assertEquals(1001, tick.getLong("channelID"));
        assertEquals("Video", tick.getString("mode"));
    }

    /** The game's warning shows the icon; a tap in the room turns to audio mode and asks the game to go to the path. */
    @Test
    public void gameWarning() throws Exception {
        enterRoom();
        send("warning", new JSONObject().put("duration", 3).put("path", "3000"));
        tap(R.id.iv_game_warning_button);
        assertEquals(StreamingStatus.GSS_StreamingStatus_Audio, GSSLib.getCurrentStreamingStatus());
        assertTrue(UnityHost.messages("nativeGameStreamingCallback").contains("{\"parameters\":\"3000\",\"type\":\"navigateTo\"}"));
    }

    /** Opened with path "4000", the home page shows the ranking guide once the channel is in. */
    @Test
    public void rankGuide() throws Exception {
        open("4000");
        await(() -> ShadowDialog.getLatestDialog() instanceof GuideRechargeDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(GSSLib.path);
    }
}
