/*
 * Exercises the China privacy consent flow in KGCNPrivacyInternal. openLocalPrivacy shows a
 * KGHintView popup through KGWindowManager, and the answer reaches the callback as JSON: code 0
 * for agree, -1 after refusing twice. Agreeing stores the accepted version in SPUtil under
 * last_privacy_version. The helpers reach into the popup's message panel, where child 0 is the
 * message TextView and child 1 is the button row. Some tests point the static Constant.baseUrl at
 * a local PrivacyServer. tearDown closes the KGPrivacy window group, stops the server and clears
 * baseUrl so none of this leaks into the next test.
 */
package com.lorlabex.privacy;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorlabex.common.view.KGHintView;
import com.lorlabex.privacy.impl.view.KGLocalPrivacyPopView;
import com.lorlabex.privacy.util.PrivacyWebUtils;
import com.lorlabex.tools.KGWindowManager;
import com.lorlabex.tools.SPUtil;
import com.lorlabex.tools.UIUtil;
import com.lorlabex.tools.widget.KGWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.PrivacyServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KGCNPrivacyInternalTest {
    /**
     * This list collects each answer string in arrival order. JUnit creates a new test instance
     * per method, so the list starts empty in every test.
     */
    private final List<String> answers = new ArrayList<>();
    private PrivacyServer server;

    @After
    public void tearDown() {
        // Every privacy window is registered under the KGPrivacy class name as its group, so one
        // call closes the popups and the web view.
        KGWindowManager.closeWindowsByGroup(KGPrivacy.class.getName());
        UnityHost.idle(0);
        if (server != null) server.stop();
        Constant.baseUrl = null;
    }

    private static KGHintView popup() {
        // Idling first lets any pending show or close run before the window is looked up by the
        // popup class.
        UnityHost.idle(0);
        return (KGHintView) KGWindowManager.getNativeWindow(KGLocalPrivacyPopView.class);
    }

    private static ViewGroup panel(KGHintView popup) {
        return popup.findViewById(UIUtil.getId(popup.getContext(), "kg_tools__message_panel"));
    }

    private static TextView message(KGHintView popup) {
        return (TextView) panel(popup).getChildAt(0);
    }

    private static void click(KGHintView popup, int button) {
        ((ViewGroup) panel(popup).getChildAt(1)).getChildAt(button).performClick();
        UnityHost.idle(0);
    }

    @Test
    public void firstUseAgreeIsAllowedAndRemembered() throws Exception {
        Activity activity = UnityHost.start();
        server = new PrivacyServer();
        Constant.baseUrl = server.start(0);
        KGCNPrivacyInternal.INSTANCE.openLocalPrivacy(answers::add);
        KGHintView popup = popup();
        assertNotNull(popup);

        // The 《用户协议》 link opens the user agreement of the privacy server over the popup.
        Spanned text = (Spanned) message(popup).getText();
        int at = text.toString().indexOf("《用户协议》");
        // The spans are read at the first character of the link text, and exactly one clickable
        // span must cover it.
        ClickableSpan[] links = text.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(message(popup));
        UnityHost.idle(0);
        // The web view is searched for among the direct children of the window registered under
        // PrivacyWebUtils' class name.
        KGWebView web = findWebView((ViewGroup) KGWindowManager.getNativeWindow(PrivacyWebUtils.class.getName()));
        assertEquals(server.baseUrl() + "/privacy/user_agreement", shadowOf(web).getLastLoadedUrl());

        click(popup, 1);
        assertEquals(0, new JSONObject(answers.get(0)).getInt("code"));
        // With no published config, agreeing stores version 1.
        assertEquals(1, SPUtil.getLong(activity, "last_privacy_version", -1));

        // Agreed once, the next start answers at once without a popup.
        KGCNPrivacyInternal.INSTANCE.openLocalPrivacy(answers::add);
        assertNull(popup());
        // The second answer arrives synchronously, so answers now holds two entries.
        assertEquals(2, answers.size());
        assertEquals(0, new JSONObject(answers.get(1)).getInt("code"));
    }

    @Test
    public void refusingTwiceAnswersMinusOneAndStoresNothing() throws Exception {
        Activity activity = UnityHost.start();
        // No PrivacyServer is started here, and baseUrl is still null from tearDown, so the popup
        // uses the resource texts.
        KGCNPrivacyInternal.INSTANCE.openLocalPrivacy(answers::add);
        click(popup(), 0);
        // The second confirmation comes with the default text and its links.
        KGHintView confirm = popup();
        assertEquals(UIUtil.getString(activity, "kg_privacy_policy_cn_second_content"), message(confirm).getText().toString());
        // The first refusal only opens the confirmation and sends no answer yet.
        assertTrue(answers.isEmpty());
        click(confirm, 0);
        assertEquals(-1, new JSONObject(answers.get(0)).getInt("code"));
        // Nothing is stored, so getLong falls back to its default of -1.
        assertEquals(-1, SPUtil.getLong(activity, "last_privacy_version", -1));

        KGCNPrivacyInternal.INSTANCE.openLocalPrivacy(answers::add);
        // After the double refusal, the next open shows the first-time text
        // kg_privacy_policy_cn_content_new again.
        assertEquals(UIUtil.getString(activity, "kg_privacy_policy_cn_content_new"), message(popup()).getText().toString());
    }

    @Test
    public void aNewerConfigFromTheServerShowsTheUpdatePopup() throws Exception {
        Activity activity = UnityHost.start();
        server = new PrivacyServer();
        Constant.baseUrl = server.start(0);
        // Stored version 1 with timestamp 1000 is older than the published version 2 with
        // timestamp 2000, which is why the update popup is expected.
        SPUtil.putSync(activity, "last_privacy_version", 1);
        SPUtil.putSync(activity, "last_agree_timestamp", 1000);
        server.publish("{\"version\":2,\"timestamp\":2000,\"content\":\"We changed the Terms.\","
                + "\"privacy\":[{\"value\":\"Terms\",\"link\":\"" + server.baseUrl() + "/privacy/terms\"}]}");

        // updatePrivacy fetches asynchronously. The loop waits up to 5 s for privacy_config to be
        // saved, and exactly one request must have reached the server.
        KGCNPrivacyInternal.INSTANCE.updatePrivacy(null);
        long end = System.currentTimeMillis() + 5000;
        while (SPUtil.getStr(activity, "privacy_config").isEmpty() && System.currentTimeMillis() < end) UnityHost.idle(20);
        assertEquals(1, server.requests.size());

        KGCNPrivacyInternal.INSTANCE.openLocalPrivacy(answers::add);
        KGHintView popup = popup();
        Spanned text = (Spanned) message(popup).getText();
        assertEquals("We changed the Terms.", text.toString());
        // In "We changed the Terms." the word "Terms" starts at index 15, since "We changed the "
        // is 15 characters long, so the range 15 to 16 checks that its first character carries one
        // link.
        assertEquals(1, text.getSpans(15, 16, ClickableSpan.class).length);
        click(popup, 1);
        assertEquals(0, new JSONObject(answers.get(0)).getInt("code"));
        // Agreeing to the updated config stores its version, 2.
        assertEquals(2, SPUtil.getLong(activity, "last_privacy_version", -1));
    }

    /**
     * Only direct children are searched, and null is returned when none of them is a KGWebView.
     */
    private static KGWebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof KGWebView) return (KGWebView) group.getChildAt(i);
        }
        return null;
    }
}
