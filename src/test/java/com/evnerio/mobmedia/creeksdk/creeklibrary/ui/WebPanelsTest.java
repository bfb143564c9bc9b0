/*
 * Opens a room and calls the ranking page's JavaScript bridge directly, as the page's script
 * would, then checks the toast, dialogs, subscription and callback answers each call produces.
 * Each call names a module, a method, a JSON argument and a callback name. UnityHost.idle runs the
 * posted work before any result is read. The test then pushes an H5 page over RTM. It checks that
 * the page's dialog shows only after onPageFinished, and that an INCOME page leads to one more
 * balance request.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.ui;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLiveView;
import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveRoom;
import com.evnerio.mobmedia.creeksdk.creeklibrary.R;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.JavascriptInter;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's calls into the SDK, the pop-ups they open, and an H5 page pushed over RTM. */
@RunWith(RobolectricTestRunner.class)
public class WebPanelsTest {

    @After
    public void close() {
        // Closes the room so the next test opens a fresh one.
        LiveRoom.close();
    }

    @Test
    public void pagesCallTheSdkAndRtmPushesAPage() throws Exception {
        GSSLiveView room = LiveRoom.open("web-player");
        // The ranking tab's page; the browser engine would call its bridge as the page's script does.
        WebView page = room.findViewById(R.id.web_view_rank_id).findViewById(R.id.rank_page);
        // The WebView's shadow holds the page's client, its registered bridge, the last loaded URL
        // and the last evaluated script.
        ShadowWebView engine = shadowOf(page);
        JavascriptInter bridge = (JavascriptInter) engine.getJavascriptInterface("javascriptInter");
        // The page follows links on its host only, so no other page gets the bridge.
        assertFalse(engine.getWebViewClient().shouldOverrideUrlLoading(page, LiveRoom.server().baseUrl() + "/h5/other"));
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(page, "https://other.example/"));

        // A toast, an explanation, a first subscription (with its notice).
        bridge.callNativeWithCallback("Common", "toastShow", "{\"text\":\"Saved\"}", "cb0");
        UnityHost.idle(0);
        assertEquals("Saved", LiveRoom.toast());
        bridge.callNativeWithCallback("Gss_rank_info", "explanation", "{\"title\":\"Rules\",\"text\":\"Top <b>ten</b>\"}", "cb1");
        UnityHost.idle(0);
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro instanceof IntroductionDialog && intro.isShowing());
        // The explanation's HTML is rendered, so "Top <b>ten</b>" reads as "Top ten".
        assertEquals("Top ten", ((TextView) intro.findViewById(R.id.intro_content)).getText().toString());
        intro.dismiss();
        // With status true and isFirst true, the call shows a ScheduleInfoDialog and the view
        // model records streamer 502 as subscribed.
        bridge.callNativeWithCallback("Subscribe", "StateChange", "{\"status\":true,\"isFirst\":true,\"streamerId\":502}", "cb2");
        UnityHost.idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScheduleInfoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(RequestUtils.getLiveViewModel().getSubscribeData(502L));
        ShadowDialog.getLatestDialog().dismiss();

        // A yes/no question answers the page's callback.
        bridge.callNativeWithCallback("Common", "modalShow",
                "{\"title\":\"Leave?\",\"text\":\"Sure?\",\"cancelText\":\"No\",\"okText\":\"Yes\"}", "cb3");
        UnityHost.idle(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof WebNoticeDialog && confirm.isShowing());
        // Confirming answers callback cb3 with code 0 and an empty object, then closes the dialog.
        confirm.findViewById(R.id.confirm_button).performClick();
        assertEquals("javascript:cb3(0,{})", engine.getLastEvaluatedJavascript());
        assertFalse(confirm.isShowing());

        // An H5 page pushed over RTM shows once it has loaded; an income page refreshes the balance.
        int balances = LiveRoom.requests("/v1/gift/balance").size();
        // The balance count is taken before the push, so the last check looks for exactly one new
        // request.
        String url = LiveRoom.server().baseUrl() + "/h5/gameLive/notice";
        LiveRoom.push99(73, "{\"type\":\"INCOME\",\"url\":\"" + url + "\"}");
        // The pushed dialog is read from the room's mCommonH5Dialog field, with access forced by
        // reflection.
        java.lang.reflect.Field field = GSSLiveView.class.getDeclaredField("mCommonH5Dialog");
        field.setAccessible(true);
        CommonH5Dialog pushed = (CommonH5Dialog) field.get(room);
        // The dialog's window is not attached yet, because it waits for the page to finish
        // loading.
        assertFalse(pushed.getWindow().getDecorView().isAttachedToWindow());
        WebView pushedPage = pushed.getWebView().findViewById(R.id.rank_page);
        assertEquals(url, shadowOf(pushedPage).getLastLoadedUrl());
        // Calls onPageFinished as the browser engine would once the page has loaded.
        shadowOf(pushedPage).getWebViewClient().onPageFinished(pushedPage, url);
        UnityHost.idle(50);
        // After 50 ms of posted work the dialog's window is attached, so it is now showing.
        assertTrue(pushed.getWindow().getDecorView().isAttachedToWindow());
        // Type INCOME makes the room request the balance again; this waits up to 3000 ms for that
        // one extra request.
        LiveRoom.awaitRequest("/v1/gift/balance", balances + 1, 3000);
    }
}
