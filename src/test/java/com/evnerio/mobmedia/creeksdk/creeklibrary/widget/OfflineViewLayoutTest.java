/*
 * Opens a live room and sets the streamer camera uid to 0 in the live view model's channel info.
 * It checks that the float button then shows a timed warning. It then pushes an offline status and
 * checks the suggested video list and what tapping a video does.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LanguageUtils;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float button of a streamer without camera warns for two seconds; the
 * streamer goes offline, the room suggests short videos, and one opens the video page.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineViewLayoutTest {

    @After
    public void close() {
        LiveRoom.close();
    }

    @Test
    public void floatWarningAndOfflineSuggestions() throws Exception {
        GSSLiveView room = LiveRoom.open("offline-player");
        // The streamer has no camera.
        RequestUtils.getLiveViewModel().getChannelInfoMutableLiveData().getValue().setStreamerCameraUid(0);
        // With camera uid 0, the float button shows the warning view with LanguageUtils' text for
        // gss_res_float_live_error_text.
        LiveRoom.<View>await(R.id.iv_float_btn_image, 1000).performClick();
        LiveFloatWarnView warning = LiveRoom.await(R.id.fl_float_warning, 1000);
        assertEquals(LanguageUtils.getInstance().getString("gss_res_float_live_error_text"),
                ((TextView) warning.findViewById(R.id.tv_float_warning_text)).getText().toString());
        // 2100 ms is just past the two seconds the warning stays up, so it is gone by the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, warning.getVisibility());

        // A type-4 push marks channel 1001 as not live.
        LiveRoom.push99(4, "{\"channelID\":1001,\"isLive\":false}");
        // The offline layout sits inside the video player view; the loop waits up to 3 seconds for
        // its list to bind.
        OfflineViewLayout offline = room.findViewById(R.id.video_player_view).findViewById(R.id.ovl_offline_layout);
        RecyclerView videos = offline.findViewById(R.id.rv_video_list);
        long end = System.currentTimeMillis() + 3000;
        while (videos.getChildCount() == 0 && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // The list holds three videos, and the first carries the title the server returns.
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals("Ava's best round", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
        // Opening a video removes the live layout, so find returns null for it.
        videos.getChildAt(0).performClick();
        UnityHost.idle(300);
        assertNull(LiveRoom.find(R.id.glv_live_layout));
    }
}
