/*
 * Drives the core bridge's static entry points the way Unity calls them, under Robolectric, and
 * checks both their return values and the messages the bridge sends back to Unity, read from
 * UnityHost by callback name. setUp starts a host activity and names the receiving game object
 * before any test calls the bridge, so every answer has an activity to act on and a target to
 * reach. Billing, deep links and WeChat login are driven through the Robolectric shadows of the
 * activity and package manager and through the BillingClient's own reset and product calls.
 */
package com.lorlabex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.lorlabex.rob.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The core bridge, called as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    /**
     * Host activity from UnityHost.start; the settings and Android ID checks read its shadow and
     * its content resolver.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = UnityHost.start();
        // Unity-bound messages go to this game object name, so it is set before any bridge call
        // that answers Unity.
        UnityBridge.setGameObjectName("KGSDKObject");
        // Logging starts enabled so the config test can count log lines reaching Unity before
        // switching it off.
        UnityBridge.setLogEnable(true);
    }

    @Test
    public void configIsReadAndLogLinesReachUnityWhileEnabled() throws Exception {
        // Sends the SDK's log lines to Unity as nativeSDKLogCallback messages; the init call below
        // logs its parsed config, which the test counts as one message.
        UnityBridge.setKGSDKLogHandler();
        UnityBridge.initNativeSDK("{\"googleClientId\":\"gc-1\",\"wechatAppId\":\"wx-1\"}");
        assertEquals("gc-1", KGSDK.getInstance().getConfig().getGoogleClientId());
        // A key absent from the init JSON leaves its config value null.
        assertNull(KGSDK.getInstance().getConfig().getVkAppId());
        List<String> logs = UnityHost.messages("nativeSDKLogCallback");
        assertEquals(1, logs.size());
        assertTrue(new JSONObject(logs.get(0)).getString("message").contains("googleClientId='gc-1'"));

        // With logging off, getNotchWidth runs and the log count must stay at one.
        UnityBridge.setLogEnable(false);
        UnityBridge.getNotchWidth();
        assertEquals(1, UnityHost.messages("nativeSDKLogCallback").size());
    }

    @Test
    public void deviceFactsComeFromTheDevice() throws Exception {
        // The expected 35 is the SDK level this Robolectric test runs at, since the bridge reads
        // it from the platform.
        assertEquals(35, UnityBridge.getAndroidVersion());
        // Resolution comes back as two integers joined by an asterisk, width first.
        assertTrue(UnityBridge.getResolutionInfo().matches("\\d+\\*\\d+"));
        assertTrue(new JSONObject(UnityBridge.getBatteryInfo()).has("level"));
        assertEquals(Locale.getDefault().getLanguage(), UnityBridge.getDeviceLanguage());
        String id = UnityBridge.getDeviceId();
        // The ID is 36 characters, the length of a hyphenated UUID, and a second call must return
        // the same value.
        assertEquals(36, id.length());
        assertEquals(id, UnityBridge.getDeviceId());
        // The Android ID is read from Settings.Secure, so writing it there changes what the bridge
        // returns.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", UnityBridge.getAndroidId());
        assertEquals(false, UnityBridge.checkGooglePlayServices());
    }

    @Test
    public void assetConfigAndNotificationSettings() {
        // Reads a JSON file from the app's assets as text; trim drops any trailing newline from
        // the file.
        assertEquals("{\"server\":\"eu-1\",\"maxPlayers\":4}", UnityBridge.getAssetsJsonConfig("kg_sdk_example.json").trim());
        // A missing asset and a null name both yield null rather than throwing.
        assertNull(UnityBridge.getAssetsJsonConfig("missing.json"));
        assertNull(UnityBridge.getAssetsJsonConfig(null));
        // Opening notification settings starts the app-notification settings screen for this
        // package, seen as the next started activity.
        UnityBridge.openNotificationSetting();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(activity.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void productsAreListedAndAPurchaseAnswersUnpaid() throws Exception {
        // Clears products from earlier tests, then offers only gem_100 at $0.99.
        BillingClient.standInReset();
        BillingClient.standInAddProduct("gem_100", "$0.99");
        // Of the two requested IDs only gem_100 exists, so the init answer lists one product; the
        // answer arrives asynchronously, hence awaitMessages with a 2 s limit.
        UnityBridge.paymentInit("[\"gem_100\",\"gem_500\"]");
        JSONObject init = new JSONObject(UnityHost.awaitMessages("paymentInitFinishCallback", 2000).get(0));
        assertEquals(0, init.getInt("code"));
        assertEquals(1, init.getJSONArray("products").length());
        assertEquals("gem_100", init.getJSONArray("products").getJSONObject(0).getString("productId"));

        // The purchase flow ends without payment and reports USER_CANCELED as its code.
        UnityBridge.pay("gem_100", "order-1");
        JSONObject pay = new JSONObject(UnityHost.awaitMessages("payFinishCallback", 2000).get(0));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, pay.getInt("code"));

        // Consuming with a token that matches no purchase answers ITEM_NOT_OWNED; the callback
        // name is spelled as the bridge sends it.
        UnityBridge.consumePurchase("{\"productId\":\"gem_100\",\"purchaseToken\":\"no-such-token\"}");
        JSONObject consume = new JSONObject(UnityHost.awaitMessages("consumePuchaseFinishCallback", 2000).get(0));
        assertEquals(BillingClient.BillingResponseCode.ITEM_NOT_OWNED, consume.getInt("code"));
    }

    @Test
    public void aViewIntentOfTheHostReachesTheHandlerOnce() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://open?room=7"));
        // The activity is built with a VIEW intent and made Unity's current activity before the
        // handler is registered, so the handler sees this intent; one pause and resume delivers it
        // once.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, link).setup();
        UnityPlayer.currentActivity = controller.get();
        UnityBridge.setDeepLinkHandler();
        controller.pause().resume();
        List<String> links = UnityHost.messages("receiveDeepLinkMessage");
        assertEquals(1, links.size());
        assertEquals("mygame://open?room=7", new JSONObject(links.get(0)).getString("url"));

        controller.pause();
        // A new VIEW intent set while paused is delivered on the next resume, making two messages
        // in all.
        controller.get().setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mygame://shop")));
        controller.resume();
        assertEquals(2, UnityHost.messages("receiveDeepLinkMessage").size());
    }

    @Test
    public void wechatLoginAnswersThroughWXEntryActivity() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With this package installed the SDK goes on to the WeChat app, so Unity hears nothing
        // until the answer comes back.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        UnityBridge.socialAuth("wechat");
        assertTrue(UnityHost.messages("socialAuthCallback").isEmpty());

        // The answer is an intent to WXEntryActivity carrying the WeChat response extras: a
        // command type, error code 0 and the auth token.
        Intent answer = new Intent(activity, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "AUTH-CODE");
        // Creating the entry activity is enough to deliver the response, which reaches Unity with
        // the auth token as data.code.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        JSONObject result = new JSONObject(UnityHost.messages("socialAuthCallback").get(0));
        assertEquals("wechat", result.getString("type"));
        assertEquals(0, result.getInt("code"));
        assertEquals("AUTH-CODE", result.getJSONObject("data").getString("code"));
    }

    @Test
    public void messageBoxShows() {
        UnityBridge.showMessageBox("Maintenance", "Back at noon", "OK", "Cancel");
        // The dialog is shown through the main looper, so the host is idled briefly before the
        // latest dialog is read.
        UnityHost.idle(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
