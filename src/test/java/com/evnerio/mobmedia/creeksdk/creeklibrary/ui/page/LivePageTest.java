package com.evnerio.mobmedia.creeksdk.creeklibrary.ui.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib.StreamingStatus;
import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;


import standin.CreekApiServer;
import standin.RtmGatewayServer;

import static com.evnerio.mobmedia.creeksdk.creeklibrary.LiveScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The live page around the room: follow, stickers, the streamer's camera float, the streaming status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LivePageTest {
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

    private static CreekApiServer.User me() {
        return api.user(GSSLib.getsSUid());
    }

    private static int followState() {
        return ((ViewAnimator) shown(R.id.va_subscribe_layout)).getDisplayedChild();
    }

    /** "Follow" follows the streamer at the server; the followed mark, confirmed, unfollows. */
    @Test
    public void followAndUnfollow() {
        assertEquals(1, followState());
        tap(R.id.follow_tv);
        await(() -> followState() == 2);
        assertTrue(me().subscriptions.contains(501L));
        tap(R.id.view_subscribe_btn);
        tap(R.id.confirm_button);
        await(() -> !me().subscriptions.contains(501L));
    }

    /** The sticker entry shows the unlocked stickers; one tapped goes to the room as a sticker message, and a gift message as a gift. */
    @Test
    public void sendStickerAndGift() throws Exception {
        shadowIdle(3);
        int sent = api.roomMessages.getOrDefault(1001L, new java.util.ArrayList<>()).size();
        tap(R.id.gif_enty);
        RecyclerView[] list = new RecyclerView[1];
        await(() -> (list[0] = stickers(shown(R.id.gif_input_container))) != null);
        list[0].getChildAt(0).performClick();
        await(() -> api.roomMessages.containsKey(1001L) && api.roomMessages.get(1001L).size() == sent + 1);
        assertEquals(67, api.roomMessages.get(1001L).get(sent).get("mtype").getAsInt());
        await(() -> chat().size() > 2);

        // A gift message goes to the room as a gift, the type the viewers show as one.
        GssRTMClient.getInstance().sendGiftMessage(null, "a rose");
        await(() -> new ArrayList<>(RtmGatewayServer.instance.quests).stream().anyMatch(q -> q.contains("\"a rose\"")));
        String gift = new ArrayList<>(RtmGatewayServer.instance.quests).stream().filter(q -> q.contains("\"a rose\"")).findFirst().get();
        assertEquals(GssRTMClient.MESSAGE_TYPE_GIFT_MESSAGE, new JSONObject(gift).getInt("mtype"));
    }

    private static RecyclerView stickers(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getChildCount() > 0) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = stickers(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The float button, with the streamer's camera on, shows the camera in a float; its go-live button returns to the room. */
    @Test
    public void cameraFloat() {
        tap(R.id.iv_float_btn_image);
        assertEquals(StreamingStatus.GSS_StreamingStatus_Float, GSSLib.getCurrentStreamingStatus());
        assertEquals(1, ((ViewAnimator) shown(R.id.va_root_layout)).getDisplayedChild());
        await(() -> ((ViewGroup) shown(R.id.gvp_video_play_view)).getChildCount() == 1);
        touch(shown(R.id.dv_float_drag_view));
        tap(R.id.view_go_live_btn);
        assertEquals(0, ((ViewAnimator) shown(R.id.va_root_layout)).getDisplayedChild());
        assertEquals(StreamingStatus.GSS_StreamingStatus_Video, GSSLib.getCurrentStreamingStatus());
    }

    /** The streaming status: Video in the room, Float in the camera float, Audio in audio mode, Video again on open, Closed after close. */
    @Test
    public void streamingStatus() throws Exception {
        assertEquals(StreamingStatus.GSS_StreamingStatus_Video, GSSLib.getCurrentStreamingStatus());
        tap(R.id.iv_float_btn_image);
        assertEquals(StreamingStatus.GSS_StreamingStatus_Float, GSSLib.getCurrentStreamingStatus());
        touch(shown(R.id.dv_float_drag_view));
        tap(R.id.view_go_live_btn);
        tap(R.id.audio_only_btn);
        assertEquals(StreamingStatus.GSS_StreamingStatus_Audio, GSSLib.getCurrentStreamingStatus());
        send("open", new JSONObject().put("path", ""));
        assertEquals(StreamingStatus.GSS_StreamingStatus_Video, GSSLib.getCurrentStreamingStatus());
        send("close", "");
        assertEquals(StreamingStatus.GSS_StreamingStatus_Closed, GSSLib.getCurrentStreamingStatus());
        assertNull(shown(R.id.glv_live_layout));
        assertFalse(room.isAttachedToWindow());
    }

    /** The person's finger taps the view once (a tap is one when no second follows within the double-tap time). */
    private static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** Moves the device's clock on by s seconds. */
    private static void shadowIdle(int s) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(s));
    }
}
