/*
 * Tests the share module from Unity's side: a share call either shows a chooser window of channels
 * or goes straight to one channel, and each outcome reaches Unity as a share_result under
 * nativeShareSDKCallback. The module is one per process and drops a share less than 1 s after its
 * last, so start moves each test's main-looper clock 10 s further than the previous test's and
 * later moves it on between shares. Apps count as installed once a SEND activity is registered for
 * their package, and started intents are read from the activity's shadow.
 */
package com.lorlabex.sharesdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lorlabex.sharesdk.twitter.KGTwitterHelperTest;
import com.lorlabex.sharesdk.twitter.KGTwitterShareView;
import com.lorlabex.sharesdk.unity.UnityBridge;
import com.lorlabex.tools.KGTools;
import com.lorlabex.tools.KGWindowManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.TwitterServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KGShareSDKTest {
    /**
     * Callback name under which the share module answers Unity.
     */
    private static final String CALLBACK = "nativeShareSDKCallback";
    /**
     * Grows by 10000 ms per test and is never reset, because the module's last-share time outlives
     * each test's clock.
     */
    private static long clockStart;

    @After
    public void tearDown() {
        UnityBridge.cleanKGShareSDKWindow();
        settle();
    }

    /**
     * Ends the chooser's slide-out: a view that slides out is detached (and leaves KGWindowManager)
     * when its animation has been drawn to the end, and Robolectric draws no frames.
     */
    private static void settle() {
        UnityHost.idle(0);
        KGTools.getActivityContentView(UnityPlayer.currentActivity).clearDisappearingChildren();
    }

    /** Lets the device's clock run on: a share less than 1 s after the last one (or the start) is dropped. */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts the host. The share SDK is one for the process and keeps the clock time of its last
     * share, and each test's clock starts anew, so each test starts its clock further on.
     */
    private static Activity start() {
        Activity activity = UnityHost.start();
        // Example: the first test's clock runs to 10 s, the second's to 20 s, past any share the
        // first made a second or two after its start.
        clockStart += 10000;
        later(clockStart);
        UnityBridge.setGameObject("Share");
        return activity;
    }

    private static void install(Activity activity, String pkg) throws Exception {
        // Registers a SEND activity accepting any type for the package, so the module sees that
        // app as installed and the share intent resolves.
        ComponentName share = new ComponentName(pkg, pkg + ".ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("*/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    private static JSONObject result(int index) throws Exception {
        // Waits up to 2 s for messages and returns the data object of the message at that index,
        // counted from the first one the host received.
        List<String> all = UnityHost.awaitMessages(CALLBACK, 2000);
        return new JSONObject(all.get(index)).getJSONObject("data");
    }

    /** The intent inside the chooser that the share started. */
    private static Intent shared(Activity activity) {
        // Shares go through a chooser intent, so the SEND intent itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theChosenChannelGetsTheShareAndUnityTheResult() throws Exception {
        Activity activity = start();
        install(activity, "com.facebook.katana");
        UnityBridge.initWithConfig("{\"facebook\":{}}");
        // Two channels give two icons in the chooser; with click_close set the chooser is gone
        // after a choice.
        UnityBridge.share("{\"share_channel\":[\"facebook\",\"vk\"],\"share_title\":\"Join\",\"share_content\":\"Come\","
                + "\"share_url\":\"https://game.example/i\",\"click_close\":1}");
        UnityHost.idle(0);
        ViewGroup chooser = (ViewGroup) KGWindowManager.getNativeWindow(KGShareView.class);
        // The icons sit in the first child of the chooser's first child.
        ViewGroup icons = (ViewGroup) ((ViewGroup) chooser.getChildAt(0)).getChildAt(0);
        assertEquals(2, icons.getChildCount());

        // Clicking the first icon shares to facebook: the SEND intent targets its package, with
        // content and url joined by a space as text and the title as subject.
        icons.getChildAt(0).performClick();
        settle();
        Intent send = shared(activity);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("Come https://game.example/i", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join", send.getStringExtra(Intent.EXTRA_SUBJECT));
        JSONObject result = result(0);
        assertEquals("share_result", result.getString("sdkEvent"));
        assertEquals("facebook", result.getString("platform"));
        assertEquals(1, result.getInt("result"));
        assertNull(KGWindowManager.getNativeWindow(KGShareView.class));
    }

    @Test
    public void channelsWithoutTheirAppSystemShareAndPictures() throws Exception {
        Activity activity = start();
        // vk is not installed, so Unity hears result 0, a toast names the missing app, and no
        // activity starts.
        UnityBridge.share("vk", "{\"share_content\":\"Come\"}");
        assertEquals(0, result(0).getInt("result"));
        assertEquals("VK is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second share within 1 s is dropped.
        UnityBridge.share("system", "{\"share_content\":\"Come\"}");
        assertEquals(1, UnityHost.messages(CALLBACK).size());

        later(1000);
        File picture = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1});
        }
        UnityBridge.share("system", "{\"share_priority\":\"image\",\"share_image\":\"" + picture.getPath() + "\"}");
        Intent send = shared(activity);
        assertNull(send.getPackage());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.lorlabex.rob.kgfileprovider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Index 1, because the dropped share sent nothing and message 0 is the vk answer.
        assertEquals("system", result(1).getString("platform"));
        assertEquals(1, result(1).getInt("result"));

        // A platform that no helper serves is answered as not shared.
        later(1000);
        UnityBridge.share("line", "{\"share_content\":\"Come\"}");
        // The unserved platform's answer is the third message, index 2.
        assertEquals("line", result(2).getString("platform"));
        assertEquals(0, result(2).getInt("result"));
    }

    @Test
    public void unityClosesTheChooser() {
        start();
        // A single channel still shows the chooser, which Unity then closes through
        // closeShareWindow.
        UnityBridge.share("{\"share_channel\":[\"facebook\"],\"share_content\":\"Come\"}");
        UnityHost.idle(0);
        assertTrue(KGWindowManager.getNativeWindow(KGShareView.class) != null);
        UnityBridge.sendMessageToSdk("{\"method\":\"closeShareWindow\"}");
        settle();
        assertNull(KGWindowManager.getNativeWindow(KGShareView.class));
    }

    /** A Twitter share with a card logs the player in, shows the preview, and its OK posts the card under the player's token. */
    @Test
    public void aTwitterCardShareIsPostedUnderThePlayersToken() throws Exception {
        start();
        // Registers the app with the Twitter server so the login that the card share needs can
        // succeed.
        KGTwitterHelperTest.startTwitter(true);
        try {
            UnityBridge.share("twitter", "{\"share_content\":\"Come and play\",\"card_uri\":\"card://42\"}");
            KGTwitterHelperTest.approve();
            ArrayList<View> ok = new ArrayList<>();
            // The OK button is found by its text in the preview window; clicking it posts the
            // status.
            KGTwitterHelperTest.awaitWindow(KGTwitterShareView.class).findViewsWithText(ok, "OK", View.FIND_VIEWS_WITH_TEXT);
            ok.get(0).performClick();

            assertEquals("twitter", result(0).getString("platform"));
            assertEquals(1, result(0).getInt("result"));
            // The server recorded the posted status with the card URI and the text as sent.
            JSONObject status = TwitterServer.instance.statuses.get(0);
            assertEquals("card://42", status.getString("card_uri"));
            assertEquals("Come and play", status.getString("status"));
        } finally {
            // Stopped in finally so a failed assert leaves no server running for the next test.
            TwitterServer.instance.stop();
        }
    }
}
