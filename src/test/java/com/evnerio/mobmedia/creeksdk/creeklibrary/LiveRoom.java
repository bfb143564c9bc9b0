package com.evnerio.mobmedia.creeksdk.creeklibrary;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lorlabex.game_streaming.unity.UnityBridge;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.CreekApiServer;
import standin.RtmGatewayServer;
import standin.StandInServer;
import testutil.UnityHost;

/**
 * Opens the live room as the game does (liveData, init, open, then the home page's "go live"
 * tap) against the stand-in servers, and finds views in every window (dialogs and pop-ups are
 * windows of their own).
 */
public final class LiveRoom {
    private LiveRoom() {
    }

    /** The stand-in API server (and RTM gateway), started once for the tests that share it. */
    public static CreekApiServer server() throws IOException {
        if (CreekApiServer.instance == null) {
            CreekApiServer.serve(0);
            RtmGatewayServer.serve(0);
        }
        return CreekApiServer.instance;
    }

    /** Starts the host, the SDK and the streaming UI opened with this path; returns the home page's "go live" button. */
    public static View home(String gameToken, String path) throws IOException {
        String base = server().baseUrl();
        GSSLib.closeGameStreaming();
        // Frames only as the clock moves: running animations then keep their own time.
        ShadowChoreographer.setPaused(true);
        UnityHost.start();
        initSdk(base, gameToken);
        send("product", "[{\"productId\":\"pay_gold_100\",\"formattedPrice\":\"$0.99\"},{\"productId\":\"pay_gold_500\",\"formattedPrice\":\"$4.99\"}]");
        send("open", "{\"path\":\"" + path + "\"}");
        View go = await(R.id.ll_go_live_layout, 5000);
        long end = System.currentTimeMillis() + 5000;
        while (GSSLib.getCurrentStreamingStatus() != GSSLib.StreamingStatus.GSS_StreamingStatus_Video
                && System.currentTimeMillis() < end) {
            UnityHost.idle(50);
        }
        return go;
    }

    /** Starts the host, the SDK and the streaming UI, and taps into the live room; returns it. */
    public static GSSLiveView open(String gameToken) throws IOException {
        View go = home(gameToken, "");
        long end = System.currentTimeMillis() + 5000;
        go.performClick();
        GSSLiveView room = await(R.id.glv_live_layout, 5000);
        // The room has joined its channel once the channel's info is shared.
        while (GSSLib.getCurrentChannelInfo() == null && System.currentTimeMillis() < end + 5000) {
            UnityHost.idle(50);
        }
        UnityHost.idle(300);
        return room;
    }

    /** What the stand-in server keeps for the signed-in player. */
    public static CreekApiServer.User user() throws IOException {
        return server().user(GSSLib.getsSUid());
    }

    /** The requests the signed-in player sent to the stand-in server on this path, last first. */
    public static List<StandInServer.Request> requests(String path) throws IOException {
        List<StandInServer.Request> found = new ArrayList<>();
        String token = GSSLib.getAccessToken();
        synchronized (server().requests) {
            for (StandInServer.Request r : server().requests) {
                if (r.path.equals(path) && token != null && token.equals(r.header("Authorization"))) found.add(0, r);
            }
        }
        return found;
    }

    /** Idles until the stand-in server has taken a request on this path (at most ms); the last one. */
    public static StandInServer.Request awaitRequest(String path, int count, long ms) throws IOException {
        long end = System.currentTimeMillis() + ms;
        while (requests(path).size() < count && System.currentTimeMillis() < end) UnityHost.idle(20);
        if (requests(path).size() < count) throw new AssertionError("no request " + path);
        return requests(path).get(0);
    }

    /** The text of the last toast (the SDK's toasts are a layout with one message). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.durec_toast_msg)).getText().toString();
    }

    /** The server's RTM broadcast of type 99: a subtype and its payload m (a JSON text). */
    public static void push99(int subtype, String m) throws Exception {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("subtype", subtype);
        attrs.addProperty("m", m);
        RtmGatewayServer.broadcast(99, "", attrs.toString());
        UnityHost.idle(300);
    }

    /** Ends the streaming UI while the test's windows still stand (call it after each test). */
    public static void close() {
        GSSLib.closeGameStreaming();
        UnityHost.idle(0);
    }

    /**
     * The game's start through Unity's bridge: its game object, liveData pointing at the stand-in
     * at base, init as the player of gameToken; returns the events once isLive has come (at most 5 s).
     */
    public static List<String> initSdk(String base, String gameToken) {
        UnityBridge.setGameObjectName("GSSObject");
        UnityBridge.initGSSVideo();
        send("liveData", "{\"env\":\"dev\",\"BASE_URL\":\"" + base + "/\",\"H5_BASE_URL\":\"" + base + "/h5\",\"DATA_URL\":\""
                + base + "/data/videos\",\"LOGAN_URL\":\"" + base + "\",\"PUBKEY\":\"\"}");
        send("init", "{\"appKey\":\"rob\",\"gameEnv\":\"dev\",\"gameToken\":\"" + gameToken
                + "\",\"language\":\"en\",\"regionID\":\"eu\",\"pkgChannel\":\"google\"}");
        return UnityHost.awaitMessages("nativeGameStreamingCallback", 5000);
    }

    /** Sends one GSSDK method as Unity does. */
    public static void send(String method, String parameters) {
        UnityBridge.sendMessage("{\"method\":\"" + method + "\",\"parameters\":" + new JsonPrimitive(parameters) + "}");
        UnityHost.idle(0);
    }

    /** Idles until a shown view with this id is in some window (at most ms). */
    public static <T extends View> T await(int id, long ms) {
        long end = System.currentTimeMillis() + ms;
        T view = find(id);
        while (view == null && System.currentTimeMillis() < end) {
            UnityHost.idle(50);
            view = find(id);
        }
        if (view == null) throw new AssertionError("no view " + id);
        return view;
    }

    /** The first shown view with this id, searching the windows from the top one down. */
    public static <T extends View> T find(int id) {
        return find(id, null);
    }

    /** The first shown view showing this text, searching the windows from the top one down. */
    public static <T extends View> T findText(String text) {
        return find(0, text);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(int id, String text) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = find(WindowManagerGlobal.getInstance().getRootView(names[i]), id, text);
            if (found != null) return (T) found;
        }
        return null;
    }

    /** Taps the shown view whose text is this (or its nearest clickable parent), idling until one shows (at most 2 s). */
    public static void tapText(String text) {
        long end = System.currentTimeMillis() + 2000;
        do {
            View found = findText(text);
            while (found != null && !found.isClickable() && found.getParent() instanceof View) {
                found = (View) found.getParent();
            }
            if (found != null) {
                found.performClick();
                UnityHost.idle(0);
                return;
            }
            UnityHost.idle(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("no view showing " + text);
    }

    private static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (text == null ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
