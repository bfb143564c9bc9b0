package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.app.Activity;
import android.view.View;

import com.evnerio.mobmedia.creeksdk.creeklibrary.adapter.BarrageAdapter;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CreekApiServer;
import standin.RtmGatewayServer;
import testutil.UnityHost;

import static org.junit.Assert.assertTrue;

/**
 * What the live-screen tests share: the stand-in API server and RTM gateway, the start through
 * the game_streaming bridge as Unity makes it, and the person's part (tapping the views the
 * program wires, in the windows on the screen, the newest first).
 */
public final class LiveScreens {
    public static CreekApiServer api;
    public static Activity activity;
    private static CreekApiServer sApi;
    private static RtmGatewayServer sRtm;
    /** Each start is a new player of the game (a new user at the server). */
    private static int sPlayer;

    private LiveScreens() {
    }

    /**
     * Starts the host, gives the SDK its endpoints and runs init as a new player (until isLive
     * comes). The servers are started once and made the current ones (other tests may start
     * their own).
     */
    public static Activity start() throws Exception {
        if (sApi == null) {
            sApi = new CreekApiServer();
            sApi.start(0);
            sRtm = new RtmGatewayServer();
            sRtm.start(0);
        }
        CreekApiServer.instance = api = sApi;
        RtmGatewayServer.instance = sRtm;
        activity = UnityHost.start();
        assertTrue(!LiveRoom.initSdk(api.baseUrl(), "player-" + (++sPlayer)).isEmpty());
        return activity;
    }

    /** Opens the streaming UI (path: OpenBean's) and waits for the home page's channels. */
    public static void open(String path) throws Exception {
        send("open", new JSONObject().put("entryX", 20).put("entryY", 40).put("entryWidth", 60).put("entryHeight", 60).put("path", path));
        await(() -> shown(R.id.fl_channel_list_layout) != null);
    }

    /** Opens the UI and enters the live room of the previewed channel by "Watch live", until it plays. */
    public static GSSLiveView enterRoom() throws Exception {
        open("");
        tap(R.id.ll_go_live_layout);
        await(() -> chat().size() > 1);
        return (GSSLiveView) shown(R.id.glv_live_layout);
    }

    /** Closes the UI. */
    public static void stop() {
        GSSLib.closeGameStreaming();
        UnityHost.idle(20);
    }

    /** A room message in the live room (channel 1001) from viewer 200777, as the RTM gateway pushes it. */
    public static void roomPush(int messageType, Object attrs, String message) throws Exception {
        RtmGatewayServer.roomMessage(200777, 1001, messageType, String.valueOf(attrs), message);
    }

    /** A server push of type 99 to the room: attrs {subtype, m: the payload as a JSON string}. */
    public static void push99(int subtype, Object m) throws Exception {
        roomPush(99, new JSONObject().put("subtype", subtype).put("m", String.valueOf(m)), "");
    }

    /** A viewer's user info as the pushes carry it. */
    public static JSONObject viewer(String nickname) throws Exception {
        return new JSONObject().put("uid", "200777").put("suid", 200777).put("nickname", nickname)
                .put("tagsForUser", new org.json.JSONArray());
    }

    /** A method call from the game: {"method", "parameters": the bean as a JSON string}. */
    public static void send(String method, Object parameters) {
        LiveRoom.send(method, String.valueOf(parameters));
        UnityHost.idle(10);
    }

    /** The view with this id shown on the screen (dialogs first), or null. */
    public static View shown(int id) {
        return LiveRoom.find(id);
    }

    /** The person taps the shown view with this id. */
    public static void tap(int id) {
        View view = shown(id);
        assertTrue("not on the screen: " + activity.getResources().getResourceEntryName(id), view != null);
        view.performClick();
        UnityHost.idle(10);
    }

    /** Idles until the condition holds (at most 5 s); fails if it never does. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            UnityHost.idle(20);
        }
    }

    /** The live room's chat list, as text. */
    public static List<String> chat() {
        List<String> lines = new ArrayList<>();
        View list = shown(R.id.chat_list);
        if (list != null) {
            for (com.evnerio.mobmedia.creeksdk.creeklibrary.bean.BarrageEntity e
                    : ((BarrageAdapter) ((RecyclerView) list).getAdapter()).getDataList()) {
                lines.add(String.valueOf(e.text));
            }
        }
        return lines;
    }
}
