package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 41: the streamer goes offline; the room suggests short videos, and one opens the video page. */
@RunWith(RobolectricTestRunner.class)
public class OfflineViewLayoutTest {

    @After
    public void close() {
        LiveRoom.close();
    }

    @Test
    public void offlineStreamerSuggestsShortVideos() throws Exception {
        GSSLiveView room = LiveRoom.open("offline-player");
        LiveRoom.push99(4, "{\"channelID\":1001,\"isLive\":false}");
        OfflineViewLayout offline = room.findViewById(R.id.video_player_view).findViewById(R.id.ovl_offline_layout);
        RecyclerView videos = offline.findViewById(R.id.rv_video_list);
        long end = System.currentTimeMillis() + 3000;
        while (videos.getChildCount() == 0 && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals("Ava's best round", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
        videos.getChildAt(0).performClick();
        UnityHost.idle(300);
        assertNull(LiveRoom.find(R.id.glv_live_layout));
    }
}
