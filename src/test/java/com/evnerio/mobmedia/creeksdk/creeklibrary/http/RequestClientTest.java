/*
 * Drives RequestUtils calls against a CreekApiServer started for each test, with GSSLib.BASE_URL
 * pointed at it and the global view-model store cleared so earlier view-model state does not carry
 * over. Each callback writes its outcome into the shared result reference: a BaseModel on success,
 * a message string on failure. await polls that reference while UnityHost.idle runs pending work.
 * Each test makes one request, so the first value stored is the answer under test.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import android.content.Context;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.BaseModel;
import com.evnerio.mobmedia.creeksdk.creeklibrary.http.bean.LiveBean;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.RequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.CreekApiServer;
import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** RequestClient's answers as RequestUtils reads them: the {code, message, data} envelope, and HTTP errors. */
@RunWith(RobolectricTestRunner.class)
public class RequestClientTest {
    /**
     * Robolectric's application context, passed to every RequestUtils call.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Null means no answer yet, which is what await polls for; JUnit builds a new test object per
     * method, so each test starts empty.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private CreekApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new CreekApiServer();
        // Started before BASE_URL is built, since baseUrl() is read from the running server.
        server.start(0);
        // Every request reads this static, so it must be set before any call; the 404 test
        // replaces it the same way.
        GSSLib.BASE_URL = server.baseUrl() + "/";
        GSSLib.globalViewModelStore.clear();
    }

    @After
    public void tearDown() {
        // Stops this test's server, so the next test's setUp starts its own.
        server.stop();
    }

    /**
     * Shared requestIsLive callback: success stores the whole BaseModel and failure the message,
     * so tests cast await's result to the type they expect.
     */
    private final RequestUtils.DataStateInterface data = new RequestUtils.DataStateInterface() {
        @Override
        public void onSuccess(BaseModel baseModel) {
            result.set(baseModel);
        }

        @Override
        public void onFailure(String msg) {
            result.set(msg);
        }
    };

    /**
     * Polls for up to 5000 ms, idling 20 ms per round so queued callbacks can run; returns null on
     * timeout, which then fails the caller's assertion or dereference.
     */
    private Object await() {
        long end = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < end) UnityHost.idle(20);
        return result.get();
    }

    @Test
    public void successfulAnswerHandsOnItsData() {
        // A success gives onSuccess a BaseModel whose data is a LiveBean, checked against what the
        // server answers for this token.
        RequestUtils.requestIsLive(context, "game-token-1", "eu", data);
        LiveBean live = (LiveBean) ((BaseModel) await()).getData();
        assertTrue(live.isLive());
        assertEquals("501", live.getLatestStreamID());
    }

    @Test
    public void answerWithAnErrorCodeFailsWithItsMessage() {
        // A null token is answered with an error code, so onFailure receives the answer's message
        // and onSuccess is never called.
        RequestUtils.requestLogin(context, null, "", new RequestUtils.StateInterface() {
            @Override
            public void onSuccess() {
                result.set("success");
            }

            @Override
            public void onFailure(String errorMsg) {
                result.set(errorMsg);
            }
        });
        assertEquals("gameToken is needed", await());
        // A failed login leaves the login LiveData unset; it is null here because setUp cleared
        // the view-model store.
        assertNull(RequestUtils.getHomeViewModel().getLoginAuthLiveData().getValue());
    }

    @Test
    public void httpErrorFailsWithItsStatusAndBody() {
        // A new BASE_URL (as a new liveData call gives) is taken up; this one has no API.
        GSSLib.BASE_URL = server.baseUrl() + "/none/";
        // The unknown path is answered with 404, and onFailure gets text starting with the status;
        // the assertion message prints the result if it fails.
        RequestUtils.requestIsLive(context, "game-token-1", "eu", data);
        assertTrue(String.valueOf(result), String.valueOf(await()).startsWith("HTTP 404"));
    }
}
