package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.view.View;
import android.widget.TextView;


import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.bean.PlayerStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.agora.AgoraVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import testutil.UnityHost;

import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home page after GSSDK's open: the channel list and preview, the all-channels view, the mini float. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HomePageTest {

    @Before
    public void setUp() throws Exception {
        start();
        open("");
    }

    @After
    public void tearDown() {
        stop();
    }

    /** The person taps the row (of a list under root) that shows this text. */
    private static void tapRow(int root, String text) {
        ArrayList<View> found = new ArrayList<>();
        await(() -> {
            found.clear();
            View view = shown(root);
            if (view != null) view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View row = found.get(0);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        UnityHost.idle(10);
    }

    private static String roomTitle() {
        View title = shown(R.id.tv_live_title);
        return title == null ? null : ((TextView) title).getText().toString();
    }

    private static AgoraVideoView preview() {
        return (AgoraVideoView) shown(R.id.agora_player_view);
    }

    /** A row of the list previews that channel; tapping the preview enters its room. */
    @Test
    public void chooseChannel() {
        await(() -> preview().getPlaybackState() == PlayerStatus.PLAYING);
        tapRow(R.id.fl_channel_list_layout, "Creek Sprint");
        await(() -> api.requests.stream().anyMatch(r -> r.path.equals("/v1/channel/refresh") && r.body.contains("1003")));
        await(() -> preview().getPlaybackState() == PlayerStatus.PLAYING);
        tap(R.id.agora_player_view);
        await(() -> "Creek Sprint".equals(roomTitle()));
    }

    /** The all-channels view lists a type's channels in groups; another type's tab loads that type; a row enters its room (here an offline one). */
    @Test
    public void allChannels() {
        tap(R.id.iv_all_live_list_btn_image);
        tapRow(R.id.gss_id_live_all, "Tactics");
        tapRow(R.id.gss_id_live_all, "Creek Tactics");
        await(() -> "Creek Tactics".equals(roomTitle()));
        GSSLiveViewStatus.await(PlayerStatus.END);
        // Back from a room whose stream ended, the home page starts no mini float (see miniFloat).
        tap(R.id.iv_back);
        assertTrue(shown(R.id.gss_id_live_all) != null);
        assertNull(shown(R.id.fl_agora_float_layout));
    }

    /** Back from a room entered from the all-channels view, the home page plays it in a mini float; its close button ends it. */
    @Test
    public void miniFloat() {
        tap(R.id.iv_all_live_list_btn_image);
        tapRow(R.id.gss_id_live_all, "Creek Arena");
        GSSLiveViewStatus.await(PlayerStatus.PLAYING);
        tap(R.id.iv_back);
        assertEquals(View.VISIBLE, shown(R.id.gss_id_live_all).getVisibility());
        AgoraVideoView floatPlayer = (AgoraVideoView) shown(R.id.avv_agora_video_layout);
        await(() -> floatPlayer.getPlaybackState() == PlayerStatus.PLAYING);
        assertEquals(View.VISIBLE, shown(R.id.tv_float_continue_text).getVisibility());
        tap(R.id.iv_float_close_view);
        assertNull(shown(R.id.fl_agora_float_layout));
    }

    /** The live room's player, as the room's own view reports it. */
    private static final class GSSLiveViewStatus {
        static void await(PlayerStatus status) {
            com.evnerio.mobmedia.creeksdk.creeklibrary.LiveScreens.await(() -> shown(R.id.glv_live_layout) != null
                    && ((com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView) shown(R.id.glv_live_layout)).getLiveViewStatus() == status);
        }
    }
}
