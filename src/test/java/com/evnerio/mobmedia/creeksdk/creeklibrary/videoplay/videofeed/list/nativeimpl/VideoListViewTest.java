/*
 * Adds a VideoListView to the Unity activity and checks its tabs, the Follow tab's list and the
 * listener call for a picked video. shownGrid finds the visible page's grid by its position in the
 * ViewPager. The test ends by dragging from the left edge to check that the list content moves
 * right.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.nativeimpl;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.UnityHost;
import testutil.VideoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The native video list: tabs Featured, Latest and Follow, each page loading its own list. */
@RunWith(RobolectricTestRunner.class)
public class VideoListViewTest {

    @After
    public void tearDown() throws Exception {
        VideoSession.close();
    }

    /** The grid of the pager's current page (pages are laid out side by side). */
    private static RecyclerView shownGrid(ViewPager pager) {
        // A child whose left edge equals currentItem times the pager width is the shown page; for
        // example, with width 1080 and item 2, that is the child at left 2160.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return VideoSession.find(child.findViewById(R.id.video_list), RecyclerView.class);
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheirListsAndAPickedVideoIsHandedOn() throws Exception {
        VideoSession.start();
        VideoSession.login();
        // Following streamer 502 gives the Follow tab one video to list.
        VideoSession.post("subscribe", "{\"streamerID\":502}");
        Activity activity = (Activity) com.unity3d.player.UnityPlayer.currentActivity;
        VideoListView list = new VideoListView(activity);
        List<String> picked = new ArrayList<>();
        // The listener records the list size, the picked videoID and its position as one string.
        list.setListener((all, item, position) -> picked.add(all.size() + " " + item.getVideoBean().getVideoID() + " " + position));
        activity.addContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        UnityHost.idle(600);

        LinearLayout tabs = list.findViewById(R.id.layout_tab);
        assertEquals("Featured", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Latest", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("Follow", ((TextView) tabs.getChildAt(2)).getText().toString());
        ViewPager pager = list.findViewById(R.id.layout_pager);
        // The Featured page shows the server's three videos.
        assertEquals(3, shownGrid(pager).getAdapter().getItemCount());

        // The Follow tab lists the followed streamer's videos only.
        tabs.getChildAt(2).performClick();
        UnityHost.idle(600);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Follow", ((TextView) list.findViewById(R.id.text_sub_title)).getText().toString());
        assertTrue(tabs.getChildAt(2).isSelected());
        RecyclerView follow = shownGrid(pager);
        assertEquals(1, follow.getAdapter().getItemCount());
        follow.findViewHolderForAdapterPosition(0).itemView.performClick();
        // One video in the list, v3, picked at position 0.
        assertEquals("[1 v3 0]", picked.toString());
        // The page's empty view, found through the grid's grandparent, stays hidden because the
        // list has an item.
        assertEquals(View.GONE, ((View) follow.getParent().getParent()).findViewById(R.id.empty_view).getVisibility());

        // A drag from the left edge moves the list to the right.
        long now = SystemClock.uptimeMillis();
        // The drag starts at x=2, at the left edge, and moves to 150 and then 200 at y=100. The
        // first child's left edge must then be past 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 200, 100, 0));
        assertTrue(list.getChildAt(0).getLeft() > 0);
    }
}
