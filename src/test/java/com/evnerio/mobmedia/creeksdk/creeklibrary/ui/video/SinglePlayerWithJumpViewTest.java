/*
 * Each test has the game open a clip through the openVideo message and then waits for the single
 * videoClose callback sent to the game. That callback's parameters.type tells why the player
 * closed: 0 when the clip ended with autoClose on, 1 when the skip button was clicked, and 2 when
 * the clip could not load. setUp starts CreekApiServer and the Unity host and prepares the bridge
 * before any message is sent. tearDown stops the server, and each test finally checks that the
 * player view has left the content view.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.video;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.lorlabex.game_streaming.unity.UnityBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.CreekApiServer;
import testutil.UnityHost;
import testutil.VideoSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A clip the game opens (openVideo) plays, and its end, skip or error is answered as videoClose. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerWithJumpViewTest {
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // base is the server's base URL; openVideo joins each clip path onto it.
        base = CreekApiServer.serve(0);
        activity = UnityHost.start();
        // The game object name and initGSSVideo are set up before any test sends openVideo.
        UnityBridge.setGameObjectName("GSSObject");
        UnityBridge.initGSSVideo();
    }

    @After
    public void tearDown() {
        CreekApiServer.instance.stop();
        // Clearing the static instance means no later test can reach this stopped server.
        CreekApiServer.instance = null;
    }

    /**
     * Builds the JSON by joining strings; for example, ("/files/video/v1.mp4", 1) gives
     * {"url":"<base>/files/video/v1.mp4","videoName":"intro","autoClose":1,"closeEnable":1}.
     */
    private void openVideo(String path, int autoClose) {
        VideoSession.send("openVideo", "{\"url\":\"" + base + path + "\",\"videoName\":\"intro\",\"autoClose\":" + autoClose
                + ",\"closeEnable\":1}");
    }

    /**
     * Looks only at the direct children of the content view and returns null once the player has
     * been removed, which is how the tests prove it closed.
     */
    private SinglePlayerWithJumpView playerView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SinglePlayerWithJumpView) return (SinglePlayerWithJumpView) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void clipPlaysToItsEndAndTheGameHearsDone() {
        openVideo("/files/video/v1.mp4", 1);
        List<String> closed = UnityHost.awaitMessages("nativeGSSVideoCallback", 8000);
        // With no error, errorCode is -1 and errorMessage is empty.
        assertEquals("[{\"parameters\":{\"errorMessage\":\"\",\"errorCode\":-1,\"type\":0},\"type\":\"videoClose\"}]", closed.toString());
        assertNull(playerView());
    }

    @Test
    public void skipButtonClosesWithTypeSkipped() {
        openVideo("/files/video/v2.mp4", 0);
        // The idle gives the clip time to end, so the empty callback list shows that the ended
        // clip alone did not close the player.
        UnityHost.idle(1500);
        // Without autoClose the ended clip stays until it is skipped.
        assertTrue(UnityHost.messages("nativeGSSVideoCallback").isEmpty());
        View skip = playerView().findViewById(R.id.btn_jump);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals("[{\"parameters\":{\"errorMessage\":\"\",\"errorCode\":-1,\"type\":1},\"type\":\"videoClose\"}]",
                UnityHost.awaitMessages("nativeGSSVideoCallback", 2000).toString());
        assertNull(playerView());
    }

    @Test
    public void clipThatCannotLoadClosesWithTypeError() {
        // The server has no file at this path, so loading fails.
        openVideo("/files/video/none.mp4", 1);
        // ExoPlayer's source error (type 0) is passed on as the error code.
        assertEquals("[{\"parameters\":{\"errorMessage\":\"Source error\",\"errorCode\":0,\"type\":2},\"type\":\"videoClose\"}]",
                UnityHost.awaitMessages("nativeGSSVideoCallback", 8000).toString());
        assertNull(playerView());
    }
}
