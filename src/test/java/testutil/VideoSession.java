package testutil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.rtm.GssRTMClient;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.shadows.ShadowSystemClock;

import standin.CreekApiServer;
import standin.RtmGatewayServer;

/**
 * What the creeksdk video tests share: fresh stand-in API and RTM servers, a host Activity, and
 * the game's liveData and init sent through Unity's bridge; open() then opens the streaming UI on
 * its home page and waits for its login.
 */
public final class VideoSession {
    public static final String GAME_TOKEN = "game-token-video";

    private VideoSession() {
    }

    /** Starts the servers and the host; returns the API server's base URL. */
    public static String start() throws Exception {
        String base = CreekApiServer.serve(0);
        RtmGatewayServer.serve(0);
        UnityHost.start();
        // The device has been up a while: the comment cooldown counts from SystemClock's boot.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        LiveRoom.initSdk(base, GAME_TOKEN);
        return base;
    }

    /** Opens the streaming UI (home page) and waits until it has logged in (API and RTM). */
    public static Activity open() {
        send("open", "{\"path\":\"\"}");
        long end = System.currentTimeMillis() + 5000;
        while ((GSSLib.getAuthBean() == null || !GssRTMClient.getInstance().isLogin()) && System.currentTimeMillis() < end) {
            UnityHost.idle(20);
        }
        return (Activity) com.unity3d.player.UnityPlayer.currentActivity;
    }

    /** Logs in as the program does at its home page, without opening the UI. */
    public static void login() {
        RequestUtils.requestLogin(com.unity3d.player.UnityPlayer.currentActivity, null, GAME_TOKEN, new RequestUtils.StateInterface() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (GSSLib.getAuthBean() == null && System.currentTimeMillis() < end) UnityHost.idle(20);
    }

    /** Closes the streaming UI and stops the servers. */
    public static void close() throws IOException {
        send("close", "");
        UnityHost.idle(50);
        stopServers();
    }

    /** Stops the servers and forgets them (a later test may start its own). */
    public static void stopServers() throws IOException {
        CreekApiServer.instance.stop();
        CreekApiServer.instance = null;
        RtmGatewayServer.instance.stop();
        RtmGatewayServer.instance = null;
    }

    /** A BaseMethodBean to GSSDK through Unity's bridge. */
    public static void send(String method, String parameters) {
        LiveRoom.send(method, parameters);
        UnityHost.idle(20);
    }

    /** Posts body to the API server as the logged-in user (data a test starts from). */
    public static void post(String route, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(CreekApiServer.instance.baseUrl() + "/v1/" + route).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", GSSLib.getAccessToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    /** The paths (with their bodies) the API server was sent since the last call. */
    public static String requests() {
        StringBuilder all = new StringBuilder();
        synchronized (CreekApiServer.instance.requests) {
            for (CreekApiServer.Request r : CreekApiServer.instance.requests) all.append(r.path).append(' ').append(r.body).append('\n');
            CreekApiServer.instance.requests.clear();
        }
        return all.toString();
    }

    /** The first view of type in root's tree, depth first. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
