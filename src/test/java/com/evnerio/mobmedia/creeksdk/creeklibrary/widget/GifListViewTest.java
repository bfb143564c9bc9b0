/*
 * Drives the sticker panel in a live room opened through LiveRoom. It opens the panel, waits for
 * three sticker packs in the ViewPager, sends a sticker from the first pack, unlocks the second
 * and checks the level gate on the third. Requests are read back from LiveRoom's server log, and
 * LiveRoom.close after the test tears the room down.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.widget;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.GifPageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sticker packs from the live page's sticker button: send one, unlock a pack, a pack above the level. */
@RunWith(RobolectricTestRunner.class)
public class GifListViewTest {

    @After
    public void close() {
        LiveRoom.close();
    }

    /**
     * Returns the page view for a pack index. ViewPager keeps only some pages as children, in no
     * index order, so this scans them for the one bound to the same bean object the adapter gives
     * for that index. It polls 50 times with 20 ms idles and fails if none matches.
     */
    private static GifPageView page(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        for (int i = 0; i < 50; i++) {
            for (int c = 0; c < pager.getChildCount(); c++) {
                GifPageView page = (GifPageView) pager.getChildAt(c);
                if (page.getStickerInfoBean() != null && page.getStickerInfoBean() == pagesBean(pager, index)) return page;
            }
            UnityHost.idle(20);
        }
        throw new AssertionError("no page " + index);
    }

    /**
     * Asks the pager's adapter, cast to StickerViewPager, for the bean at index; page compares it
     * by identity.
     */
    private static Object pagesBean(ViewPager pager, int index) {
        return ((com.evnerio.mobmedia.creeksdk.creeklibrary.ui.StickerViewPager) pager.getAdapter()).getStickerInfoBean(index);
    }

    @Test
    public void sendUnlockAndLevelGate() throws Exception {
        LiveRoom.open("sticker-player");
        LiveRoom.<View>await(R.id.gif_enty, 1000).performClick();
        GifListView stickers = LiveRoom.await(R.id.gif_input_container, 1000);
        ViewPager pager = stickers.findViewById(R.id.emoji_viewpager);
        // Packs load asynchronously, so this polls for up to 3 seconds until at least three are
        // present.
        long end = System.currentTimeMillis() + 3000;
        while ((pager.getAdapter() == null || pager.getAdapter().getCount() < 3) && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertEquals(3, pager.getAdapter().getCount());

        // An open pack lists its stickers; a tap sends one to the room.
        RecyclerView list = page(pager, 0).findViewById(R.id.rv_gif_list_view);
        // Waits up to 3 seconds for three sticker cells to be laid out.
        end = System.currentTimeMillis() + 3000;
        while (list.getChildCount() < 3 && System.currentTimeMillis() < end) UnityHost.idle(20);
        // Moves the main looper's clock on by four seconds so that tasks posted with a delay run
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        list.getChildAt(1).performClick();
        // Waits for the first post to /v1/room/message. The sticker must go out as message type 67
        // with attrs containing sticker_s1_2, and the send must hide the panel.
        JsonObject sent = JsonParser.parseString(LiveRoom.awaitRequest("/v1/room/message", 1, 3000).body).getAsJsonObject();
        assertEquals(67, sent.get("mtype").getAsInt());
        assertTrue(sent.get("attrs").getAsString().contains("sticker_s1_2"));
        assertEquals(View.GONE, stickers.getVisibility());

        // A pack the player may unlock: the button unlocks it on the server.
        LiveRoom.<View>await(R.id.gif_enty, 1000).performClick();
        // The send hid the panel, so the entry button opens it again before the pager moves to
        // pack 1.
        GifPageView waves = page(pager, 1);
        waves.findViewById(R.id.btn_un_lock).performClick();
        // The unlock button posts the pack id s2 to /v1/sticker/unlock, and the server's user
        // record then lists s2 as unlocked.
        assertEquals("s2", JsonParser.parseString(LiveRoom.awaitRequest("/v1/sticker/unlock", 1, 3000).body)
                .getAsJsonObject().get("stickerId").getAsString());
        assertTrue(LiveRoom.user().unlockedStickers.contains("s2"));

        // A pack above the player's level tells the level and offers no button.
        GifPageView stars = page(pager, 2);
        // The level gate hides pack 2's unlock button and puts the required level, 5, in the
        // warning text.
        assertEquals(View.GONE, stars.findViewById(R.id.btn_un_lock).getVisibility());
        assertTrue(((TextView) stars.findViewById(R.id.tv_un_lock_warning)).getText().toString().contains("5"));
    }
}
