/*
 * Drives the video module from the home page's video button through playback, paging, likes,
 * following, reporting, comments, the web list and the error state. openModuleFromHome fills the
 * module and pager fields, so each test must call it before title(), page() or awaitPlayedToEnd().
 * VideoSession.requests() returns the requests logged since its previous call, which is why tests
 * call it to discard earlier traffic and append to sent. Touch helpers build raw MotionEvent
 * sequences, and the waits rely on UnityHost.idle advancing the looper.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.video;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.CompatWebView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.InputBoxDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.ui.ReportDialog;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.comment.VideoCommentView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.list.WebVideoListView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager.VideoPagerAdapter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.pager.VideoRecommendView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.CreekApiServer;
import testutil.UnityHost;
import testutil.VideoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's video button opens the video module (openPage 258 → VideoPage →
 * VideoModuleView) on the stand-in's list.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoModuleViewTest {
    /**
     * module and pager stay null until openModuleFromHome runs.
     */
    private Activity activity;
    private VideoModuleView module;
    private RecyclerView pager;

    @Before
    public void setUp() throws Exception {
        // The session is started before open(), which returns the activity showing the home page.
        VideoSession.start();
        activity = VideoSession.open();
    }

    @After
    public void tearDown() throws Exception {
        VideoSession.close();
    }

    /**
     * After the click, the module is found anywhere under the decor view, and the pager is the
     * module's layout_video_list RecyclerView.
     */
    private void openModuleFromHome() {
        activity.findViewById(R.id.ll_video_module_layout).performClick();
        module = VideoSession.find(activity.getWindow().getDecorView(), VideoModuleView.class);
        pager = module.findViewById(R.id.layout_video_list);
    }

    /**
     * The title is read from the module's top bar, so it follows whichever video the pager
     * currently shows.
     */
    private String title() {
        return ((TextView) module.findViewById(R.id.layout_top).findViewById(R.id.text_title)).getText().toString();
    }

    /**
     * Returns null while the page at that position is not bound, which is why awaitPlayedToEnd
     * checks for null.
     */
    private VideoPagerAdapter.VideoItemHolder page(int position) {
        return (VideoPagerAdapter.VideoItemHolder) pager.findViewHolderForAdapterPosition(position);
    }

    /** Idles until page position's player has played its clip to the end (state 6). */
    private void awaitPlayedToEnd(int position) {
        // Polls every 20 ms for up to 6 seconds. page(position) is looked up again on each pass
        // because the holder may only appear after layout.
        long end = System.currentTimeMillis() + 6000;
        while ((page(position) == null || page(position).getVideoView().getCurrentState() != 6) && System.currentTimeMillis() < end) {
            UnityHost.idle(20);
        }
        // If the deadline passes, this assert fails with the state actually reached, or with a
        // NullPointerException if the page never appeared.
        assertEquals(6, page(position).getVideoView().getCurrentState());
    }

    private static void touch(View v, long down, long at, int action, float x, float y) {
        // The metaState is 0. The event is recycled after dispatch to return it to MotionEvent's
        // pool.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // For a view 1000 px wide, the swipe runs at mid height from x=800 to x=100 in ten moves
        // of 70 px, each 10 ms apart, and lifts at 110 ms.
        float y = v.getHeight() / 2f, from = v.getWidth() * 0.8f, to = v.getWidth() * 0.1f;
        touch(v, t, t, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 10; i++) touch(v, t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y);
        touch(v, t, t + 110, MotionEvent.ACTION_UP, to, y);
    }

    /** Two taps on the upper part of v (its centre holds the start button). */
    private static void doubleTap(View v) {
        // The taps land at a quarter of the height. Each tap lasts 20 ms, and the second starts 80
        // ms after the first, inside a double-tap interval.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 4f;
        touch(v, t, t, MotionEvent.ACTION_DOWN, x, y);
        touch(v, t, t + 20, MotionEvent.ACTION_UP, x, y);
        touch(v, t + 80, t + 80, MotionEvent.ACTION_DOWN, x, y);
        touch(v, t + 80, t + 100, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void moduleFromTheHomePage() throws Exception {
        // Discards earlier requests so the next call sees only those from opening the module.
        VideoSession.requests();
        openModuleFromHome();
        awaitPlayedToEnd(0);
        // The server's recommend list holds three videos.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals("Ava's best round", title());
        String sent = VideoSession.requests();
        // The first page of the list asks for up to 100 videos from offset 0.
        assertTrue(sent, sent.contains("/v1/video/recommend {\"limit\":100,\"offset\":0,\"type\":1"));
        assertTrue(sent, sent.contains("/v1/video/info {\"videoID\":\"v1\"}"));
        // A segment request shows that the first clip was streamed from the server.
        assertTrue(sent, sent.contains("/files/video/v1/seg0.m4s"));
        // The clip's end shows the streamer's other videos (recommend overlay); analytics events go out.
        UnityHost.idle(300);
        // requests() drains the log, so the new requests are appended rather than replacing the
        // earlier ones.
        sent += VideoSession.requests();
        assertTrue(sent, sent.contains("\"position\":\"show_video_page\""));
        assertTrue(sent, sent.contains("\"position\":\"video_watch\"") && sent.contains("\"video_id\":\"v1\""));
        VideoRecommendView recommend = VideoSession.find(page(0).itemView, VideoRecommendView.class);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        // The overlay lists the streamer's two other videos.
        assertEquals(2, ((RecyclerView) recommend.findViewById(R.id.layout_video)).getAdapter().getItemCount());

        // Swipe to the next video; it plays (preloaded into the cache, so no segment is fetched).
        swipeLeft(pager);
        awaitPlayedToEnd(1);
        assertEquals("Arena final", title());
        sent = VideoSession.requests();
        assertTrue(sent, sent.contains("/v1/video/info {\"videoID\":\"v2\"}"));
        // No request under v2's file path shows that the clip came from the cache.
        assertTrue(sent, !sent.contains("/files/video/v2/"));

        // A double tap on the video likes it, a second one never cancels; the like button toggles.
        TextView likes = module.findViewById(R.id.text_like_count);
        // Expected count sequence: first double tap 1, second double tap still 1, like button 0,
        // like button again 1.
        doubleTap(page(1).getVideoView());
        UnityHost.idle(400);
        assertEquals("1", likes.getText().toString());
        doubleTap(page(1).getVideoView());
        UnityHost.idle(400);
        assertEquals("1", likes.getText().toString());
        module.findViewById(R.id.img_like).performClick();
        UnityHost.idle(400);
        assertEquals("0", likes.getText().toString());
        sent = VideoSession.requests();
        // The favorite request comes before the cancel. The pattern "/v1/video/favorite {" does
        // not match "/v1/video/favorite/cancel".
        assertTrue(sent, sent.indexOf("/v1/video/favorite {") < sent.indexOf("/v1/video/favorite/cancel"));
        // Equal first and last index means exactly one favorite request, so the second double tap
        // sent nothing.
        assertEquals(sent.indexOf("/v1/video/favorite {"), sent.lastIndexOf("/v1/video/favorite {"));
        module.findViewById(R.id.img_like).performClick();
        UnityHost.idle(400);
        assertEquals("1", likes.getText().toString());

        // Follow the streamer.
        View follow = module.findViewById(R.id.btn_follow);
        follow.performClick();
        UnityHost.idle(400);
        assertEquals(View.GONE, follow.getVisibility());
        // The server's user record now holds streamer 501 among its subscriptions.
        assertTrue(CreekApiServer.instance.user(GSSLib.getsSUid()).subscriptions.contains(501L));

        // Report: the menu's one row opens the report dialog.
        module.findViewById(R.id.btn_report).performClick();
        ListPopupWindow menu = shadowOf(activity.getApplication()).getLatestListPopupWindow();
        // The adapter builds the row for position 0, and clicking that row opens the report
        // dialog.
        menu.getListView().getAdapter().getView(0, null, menu.getListView()).performClick();
        UnityHost.idle(100);
        assertTrue(VideoSession.find(module, ReportDialog.class).isShowing());
    }

    @Test
    public void commentsAndLists() throws Exception {
        // Comment creation and deletion run through the comment panel, and afterwards the web
        // list's JS bridge is exercised.
        openModuleFromHome();
        awaitPlayedToEnd(0);

        // Comments: send one, then delete it with a long press.
        module.findViewById(R.id.img_comment).performClick();
        UnityHost.idle(800);
        VideoCommentView comments = VideoSession.find(module, VideoCommentView.class);
        TextView commentTitle = comments.findViewById(R.id.text_title);
        comments.findViewById(R.id.text_input).performClick();
        UnityHost.idle(100);
        // The text_input click opens the input dialog, which is the latest dialog shown.
        InputBoxDialog input = (InputBoxDialog) ShadowDialog.getLatestDialog();
        input.setInputText("Nice round!");
        input.findViewById(R.id.send).performClick();
        UnityHost.idle(600);
        RecyclerView list = VideoSession.find(comments.findViewById(R.id.recycler_comment), RecyclerView.class);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Comments (1)", commentTitle.getText().toString());
        assertTrue(VideoSession.requests().contains("/v1/video/comment/create {\"videoID\":\"v1\",\"second\":1,\"content\":\"Nice round!\"}"));
        // A long press opens a popup, and clicking its content view deletes the comment.
        list.getChildAt(0).performLongClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().performClick();
        UnityHost.idle(600);
        assertEquals(0, list.getAdapter().getItemCount());
        // With no comments, the title drops its count.
        assertEquals("Comments", commentTitle.getText().toString());
        assertTrue(VideoSession.requests().contains("/v1/video/comment/delete {\"commentID\":\"c1\"}"));
        comments.findViewById(R.id.img_back).performClick();
        UnityHost.idle(600);

        // The web list: its page asks for its status and each tab's list through the JS bridge.
        module.findViewById(R.id.layout_btn_list).performClick();
        UnityHost.idle(100);
        WebView web = VideoSession.find(module, CompatWebView.class).getWebView();
        ShadowWebView shadowWeb = shadowOf(web);
        // The web list loads the server's /h5/gameLive/videoList page.
        assertEquals(CreekApiServer.instance.baseUrl() + "/h5/gameLive/videoList", shadowWeb.getLastLoadedUrl());
        // URLs under the server's base URL stay in the WebView (false), while another host is
        // overridden (true).
        assertFalse(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, CreekApiServer.instance.baseUrl() + "/h5/other"));
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/"));
        JavascriptInter js = (JavascriptInter) shadowWeb.getJavascriptInterface("javascriptInter");
        js.callNativeWithCallback("Event", "addEventListener", "{\"type\":\"shortvideo_status\"}", "onStatus");
        UnityHost.idle(100);
        // The bridge answers by evaluating javascript:<callback>(0,<data>) on the page.
        assertEquals("javascript:onStatus(0,{\"type\":\"list\"})", shadowWeb.getLastEvaluatedJavascript());
        // Each row gives a tab and the videoID its list must hold. followed has null because this
        // test follows no one, so that answer must not contain a videoID of null.
        String[][] tabs = {{"featured", "v3"}, {"latest", "v3"}, {"followed", null}};
        for (String[] tab : tabs) {
            js.callNativeWithCallback("Event", "addEventListener", "{\"type\":\"shortvideo_" + tab[0] + "\"}", "on_" + tab[0]);
            UnityHost.idle(500);
            String answer = shadowWeb.getLastEvaluatedJavascript();
            assertTrue(answer, answer.startsWith("javascript:on_" + tab[0] + "(0,{\"list\":["));
            assertEquals(answer, tab[1] != null, answer.contains("\"videoID\":\"" + tab[1] + "\""));
        }
        // Picking the third video of the latest list plays it in the pager and hides the list.
        js.callNativeWithCallback("ShortVideo", "playVideo", "{\"list\":\"latest\",\"index\":2}", "done");
        awaitPlayedToEnd(2);
        assertEquals("Tactics lesson", title());
        assertEquals(View.GONE, VideoSession.find(module, WebVideoListView.class).getVisibility());
    }

    @Test
    public void listThatCannotLoadShowsTheErrorStateAndBackCloses() {
        // With the server stopped before opening, the list request fails.
        CreekApiServer.instance.stop();
        openModuleFromHome();
        UnityHost.idle(800);
        View empty = module.findViewById(R.id.retry_btn);
        assertNotNull(empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, pager.getAdapter().getItemCount());
        assertEquals("Could not play the video", ((TextView) module.findViewById(R.id.text_empty_tip)).getText().toString());
        ((View) empty.getParent().getParent()).findViewById(R.id.img_back).performClick();
        UnityHost.idle(100);
        // Back removes the module from the window.
        assertNull(VideoSession.find(activity.getWindow().getDecorView(), VideoModuleView.class));
    }
}
