/*
 * Logs the shared GssRTMClient in to a local RtmGatewayServer with a token that differs from the
 * one registered for user 4242, then checks that the failure reaches the init callback exactly
 * once. It also checks that the gateway saw one first login plus each retry. The static
 * RtmGatewayServer.instance is saved before serve and restored in finally, so later tests keep the
 * earlier instance.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.rtm;

import com.evnerio.mobmedia.creeksdk.creeklibrary.LiveScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.RtmGatewayServer;

import static org.junit.Assert.assertEquals;

/** The live SDK's RTM login against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GssRTMClientTest {

    /** A refused login is retried, and the home page hears one answer, once the retries are spent. */
    @Test
    public void aRefusedLoginIsAnsweredOnceAfterItsRetries() throws Exception {
        RtmGatewayServer shared = RtmGatewayServer.instance;
        String endpoint = RtmGatewayServer.serve(0);
        GssRTMClient client = GssRTMClient.getInstance();
        try {
            RtmGatewayServer.registerToken(4242, "token-4242");
            client.setEndPoint(endpoint);
            client.setSpid(7);
            client.setSUid(4242);
            client.setSToken("stale");
            List<Integer> answers = new CopyOnWriteArrayList<>();
            client.init(RuntimeEnvironment.getApplication(), answer -> answers.add(answer.errorCode));
            LiveScreens.await(() -> !answers.isEmpty());
            // Waits another 300 ms after the first answer, so a duplicate answer could arrive and
            // fail the singleton check.
            Thread.sleep(300);
            assertEquals(Collections.singletonList(RtmGatewayServer.ERROR_TOKEN), answers);
            // Counts a snapshot copy of the received quests: one first login plus
            // LOGIN_MAX_RETRY_COUNT retries.
            assertEquals(GssRTMClient.LOGIN_MAX_RETRY_COUNT + 1,
                    new ArrayList<>(RtmGatewayServer.instance.quests).stream().filter(q -> q.contains("\"login\"")).count());
        } finally {
            // Runs even when an assertion fails, so the singleton client is closed before its
            // server stops.
            client.bye();
            RtmGatewayServer.instance.stop();
            RtmGatewayServer.instance = shared;
        }
    }
}
