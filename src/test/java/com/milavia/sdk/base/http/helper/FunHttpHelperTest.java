/*
 * Sends real HTTP requests through FunHttpHelper to a local server and checks how results come
 * back. Each send is asynchronous. Result records the response or error and whether it arrived on
 * the main looper, and await idles that looper so UI-thread delivery can happen. A request built
 * with toUIThread answers on the main thread both on success and failure, and a non-2xx status
 * arrives as a response, not a failure.
 */
package com.milavia.sdk.base.http.helper;

import android.os.Looper;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.FunCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import standin.StandInServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FunHttpHelperTest {

    /**
     * The fields are volatile because a callback may write them on another thread while await
     * reads them on the test thread.
     */
    private static class Result implements FunCallback {
        volatile FunResponse response;
        volatile FunHttpException error;
        volatile boolean onMainThread;

        @Override
        public void onFailure(FunHttpException ex) {
            // True only when the callback runs on the main looper's thread.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            error = ex;
        }

        @Override
        public void onResponse(FunResponse r) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            response = r;
        }

        Result await() {
            // await gives up after five seconds and returns anyway, so a missing result fails at
            // the assertions through a null field.
            long end = System.currentTimeMillis() + 5000;
            while (response == null && error == null && System.currentTimeMillis() < end) UnityHost.idle(20);
            return this;
        }
    }

    @Test
    public void postsJsonWithHeadersAndAnswersOnTheUIThread() throws Exception {
        StandInServer server = new StandInServer() {
            @Override
            protected Response handle(Request r) {
                if (r.path.equals("/bad")) return new Response(500, "text/plain", "broken".getBytes());
                // The handler echoes the posted body as raw JSON plus the X-Tag header, letting
                // the asserts see what the client actually sent.
                return Response.json("{\"echo\":" + r.body + ",\"tag\":\"" + r.header("X-Tag") + "\"}");
            }
        };
        String url = server.start(0);
        FunRequest request = new FunRequest.Builder().url(url + "/echo").addHeader("X-Tag", "t1")
                .post(FunRequestBody.createJsonBody("{\"a\":1}")).toUIThread().build();
        Result ok = new Result();
        FunHttpHelper.send(request, ok);
        ok.await();
        assertTrue(ok.onMainThread);
        assertEquals(1, ok.response.bodyJson().getJSONObject("echo").getInt("a"));
        assertEquals("t1", ok.response.bodyJson().getString("tag"));
        // createJsonBody sends this exact content type including the charset.
        assertEquals("application/json; charset=utf-8", server.requests.get(0).header("Content-Type"));

        // an HTTP error is an answer too; a body that isn't JSON reads as an empty object
        Result bad = new Result();
        // newBuilder keeps the header, body and UI-thread choice, and only the URL changes.
        FunHttpHelper.send(request.newBuilder().url(url + "/bad").build(), bad);
        bad.await();
        assertFalse(bad.response.isSuccessful());
        assertEquals(500, bad.response.httpCode());
        assertEquals(0, bad.response.bodyJson().length());
        server.stop();
    }

    @Test
    public void noAnswerGoesToOnFailure() throws Exception {
        int port;
        // Binding port 0 and closing at once gives a port nothing listens on, so the connection is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Result result = new Result();
        FunHttpHelper.send(new FunRequest.Builder().url("http://127.0.0.1:" + port + "/").get().toUIThread().build(), result);
        result.await();
        assertNotNull(result.error);
        assertTrue(result.onMainThread);
        // With no HTTP answer at all, the error carries -1 as its code and still has a non-null
        // body string.
        assertEquals(-1, result.error.httpCode());
        assertNotNull(result.error.bodyString());
    }
}
