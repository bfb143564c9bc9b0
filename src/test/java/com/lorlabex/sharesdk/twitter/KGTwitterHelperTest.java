package com.lorlabex.sharesdk.twitter;

import android.net.Uri;
import android.util.Base64;

import com.lorlabex.sharesdk.unity.UnityBridge;
import com.lorlabex.tools.http.KGHttp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KGTwitterHelperTest {
    /** Twitter can't be reached here: this server takes the request and refuses it, as Twitter does unknown keys. */
    private final StandInServer twitter = new StandInServer() {
        @Override
        protected Response handle(Request request) {
            return new Response(401, "application/json", "{\"errors\":[{\"code\":32}]}".getBytes(StandardCharsets.UTF_8));
        }
    };

    @After
    public void tearDown() {
        twitter.stop();
    }

    @Test
    public void loginSendsASignedTokenRequestAndReportsTheFailureToUnity() throws Exception {
        UnityHost.start();
        String api = twitter.start(0);
        UnityBridge.setGameObject("Share");
        UnityBridge.initWithConfig("{\"twitter\":{\"oauth_consumer_key\":\"key\",\"oauth_consumer_secret\":\"secret\","
                + "\"callback_url\":\"https://game.example/tw\",\"api_url\":\"" + api + "\"}}");
        UnityBridge.auth("{\"social_type\":\"twitter\"}");

        JSONObject answer = new JSONObject(UnityHost.awaitMessages("nativeShareSDKCallback", 5000).get(0));
        assertEquals(1001, answer.getInt("code"));
        assertTrue(answer.getString("message").startsWith("Twitter: "));

        StandInServer.Request request = twitter.requests.get(0);
        assertEquals("/oauth/request_token", request.path);
        Uri query = Uri.parse("http://x/?" + request.query);
        assertEquals("key", query.getQueryParameter("oauth_consumer_key"));
        String params = "oauth_consumer_key=key&oauth_nonce=" + query.getQueryParameter("oauth_nonce")
                + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + query.getQueryParameter("oauth_timestamp")
                + "&oauth_version=1.0";
        String base = "GET&" + KGHttp.encode(api + "/oauth/request_token") + "&" + KGHttp.encode(params);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret&".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String signature = Base64.encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals(signature, query.getQueryParameter("oauth_signature"));
    }
}
