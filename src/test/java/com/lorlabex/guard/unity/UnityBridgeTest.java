/*
 * Calls the guard bridge as Unity would and reads its answers, which UnityHost records under
 * nativeKGGuardCallback. initWithConfig is expected to answer with an init event before it
 * returns, while the showCaptcha result only arrives after the main looper has idled.
 */
package com.lorlabex.guard.unity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guard bridge, called as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Before
    public void setUp() {
        UnityHost.start();
        UnityBridge.setGameObjectName("KGGuardObject");
    }

    /**
     * Only the newest answer is returned. The list must not be empty, or get throws.
     */
    private JSONObject last() throws Exception {
        List<String> answers = UnityHost.messages("nativeKGGuardCallback");
        return new JSONObject(answers.get(answers.size() - 1));
    }

    @Test
    public void captchaCheckGivesAValidateToken() throws Exception {
        UnityBridge.initWithConfig("{\"captchaId\":\"cid-1\"}");
        assertEquals("init", last().getString("type"));
        UnityBridge.sendMessageToSdk("{\"method\":\"showCaptcha\"}");
        UnityHost.idle(50);
        JSONObject check = last();
        assertEquals("captcha", check.getString("type"));
        assertEquals(0, check.getInt("code"));
        // The validate token is expected to begin with the configured captchaId followed by a
        // colon, here "cid-1:".
        assertTrue(check.getJSONObject("data").getString("validate").startsWith("cid-1:"));
    }

    @Test
    public void noCaptchaIdUnknownMethodAndCleanedCaptcha() throws Exception {
        UnityBridge.initWithConfig("{}");
        UnityBridge.sendMessageToSdk("{\"method\":\"showCaptcha\"}");
        UnityHost.idle(50);
        // Without a captchaId, showCaptcha answers with Captcha's NO_CAPTCHA_ID code.
        assertEquals(com.netease.nis.captcha.Captcha.NO_CAPTCHA_ID, last().getInt("code"));

        UnityBridge.sendMessageToSdk("{\"method\":\"fly\"}");
        // An unknown method answers -1 before returning, with no idling needed.
        assertEquals(-1, last().getInt("code"));

        UnityBridge.initWithConfig("{\"captchaId\":\"cid-1\"}");
        UnityBridge.sendMessageToSdk("{\"method\":\"showCaptcha\"}");
        // Cleaning the windows before the looper runs stops the captcha from answering, so the
        // newest answer is still the init from the second initWithConfig.
        UnityBridge.cleanAllNativeWindow();
        UnityHost.idle(50);
        assertEquals("init", last().getString("type"));
    }
}
