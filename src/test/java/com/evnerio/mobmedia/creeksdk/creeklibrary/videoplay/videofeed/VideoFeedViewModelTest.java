/*
 * Uses VideoFeedViewModel from GSSLib's global ViewModelStore against the session server. The
 * first test checks comment paging: the request before login gives no page, 21 comments posted
 * after login come back as a page of 20 and a page of 1, and an empty page posts nothing. The
 * lastID cursors sent in those requests are checked against each page's getLastCommentID. The
 * second test checks that the follow list holds only videos of the streamer the user subscribed
 * to.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed;

import androidx.lifecycle.ViewModelProvider;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveScreens;
import com.evnerio.mobmedia.creeksdk.creeklibrary.videoplay.videofeed.comment.VideoCommentModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.UnityHost;
import testutil.VideoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedViewModelTest {

    @After
    public void tearDown() throws Exception {
        VideoSession.close();
    }

    /**
     * Gives the comment texts in the order the page lists them.
     */
    private static List<String> contents(VideoFeedViewModel.CommentListData page) {
        List<String> contents = new ArrayList<>();
        for (VideoCommentModel model : page.getComments()) contents.add(model.getCommentBean().getContent());
        return contents;
    }

    /** Comments come 20 a page, newest first; a load-more starts after the last comment shown. */
    @Test
    public void commentPagesFollowTheLastCommentShown() throws Exception {
        VideoSession.start();
        VideoFeedViewModel model = new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory())
                .get(VideoFeedViewModel.class);
        // Before the login the answer holds no data: the wait ends and no page is shown.
        model.loadCommentList(UnityHost.start(), "v2", false);
        UnityHost.idle(400);
        assertEquals(Boolean.TRUE, model.loadingLiveData.getValue());
        assertNull(model.commentLiveData.getValue());

        VideoSession.login();
        // Posts c1 to c21. Newest first, the first page runs from c21 down to c2, leaving c1 for
        // the next page.
        for (int i = 1; i <= 21; i++) {
            VideoSession.post("video/comment/create", "{\"videoID\":\"v2\",\"second\":0,\"content\":\"c" + i + "\"}");
        }
        // Drains the log so the cursor check sees only the three loads after login.
        VideoSession.requests();

        model.loadCommentList(UnityHost.start(), "v2", false);
        UnityHost.idle(400);
        VideoFeedViewModel.CommentListData first = model.commentLiveData.getValue();
        assertEquals(20, first.getComments().size());
        assertEquals("c21", contents(first).get(0));
        assertEquals("c2", contents(first).get(19));
        assertEquals(Integer.valueOf(21), model.commentCountLiveData.getValue());

        // A page of one comment is a page too: the next load-more starts after it.
        model.loadCommentList(UnityHost.start(), "v2", true);
        UnityHost.idle(400);
        VideoFeedViewModel.CommentListData second = model.commentLiveData.getValue();
        assertTrue(second.isLoadMore());
        assertEquals("[c1]", contents(second).toString());
        model.loadCommentList(UnityHost.start(), "v2", true);
        UnityHost.idle(400);
        // The empty page after the last posts nothing: the list keeps its last page.
        assertEquals(second, model.commentLiveData.getValue());

        String sent = VideoSession.requests();
        // Four pieces mean three lastID values were sent. The first is empty, and the next two are
        // the last IDs of the first and second pages.
        String[] cursors = sent.split("\"lastID\":\"");
        assertEquals(sent, 4, cursors.length);
        assertTrue(sent, cursors[1].startsWith("\""));
        assertTrue(sent, cursors[2].startsWith(first.getLastCommentID() + "\""));
        assertTrue(sent, cursors[3].startsWith(second.getLastCommentID() + "\""));
    }

    /** The follow list, asked for before the latest videos are known, holds the followed streamer's videos. */
    @Test
    public void followListHoldsTheFollowedStreamersVideos() throws Exception {
        VideoSession.start();
        VideoSession.login();
        // Subscribes to streamer 502 before the follow list is loaded.
        VideoSession.post("subscribe", "{\"streamerID\":502}");
        VideoFeedViewModel model = new ViewModelProvider(GSSLib.globalViewModelStore, new ViewModelProvider.NewInstanceFactory())
                .get(VideoFeedViewModel.class);
        // Clearing the latest-list data makes the follow list load before the latest videos are
        // known.
        model.newListResponseLiveData.setValue(null);

        model.getFollowVideoList(UnityHost.start());
        LiveScreens.await(() -> model.followListResponseLiveData.getValue() != null);
        // Streamer 502 has one video, v3.
        assertEquals(1, model.followListResponseLiveData.getValue().videos.size());
        assertEquals("v3", model.followListResponseLiveData.getValue().videos.get(0).getVideoID());
    }
}
