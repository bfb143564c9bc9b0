/*
 * Checks FunEventHandler dispatch. An event built with a tag and values is posted, delivered later
 * to every registered listener, and a listener can answer through the event's callback.
 */
package com.milavia.sdk.base.event_dispatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testutil.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FunEventHandlerTest {

    @Test
    public void postedEventReachesEveryListenerAndCallsBack() {
        FunEventHandler handler = new FunEventHandler();
        List<String> seen = new ArrayList<>();
        handler.register(event -> {
            seen.add(event.tag() + "=" + event.<Integer>getVal("n"));
            // tryCallback hands this reply to the callback set on the event; the second listener
            // sends none, so replies gets exactly one entry.
            event.tryCallback(new FunEventData().put("reply", "ok"));
        });
        handler.register(event -> seen.add("second"));
        List<String> replies = new ArrayList<>();
        handler.buildEvent().setTag("t").put("n", 3).setCallback(data -> replies.add(data.get("reply"))).post();
        // post does not call listeners synchronously; they run only after the main looper idles.
        assertTrue(seen.isEmpty());
        UnityHost.idle(20);
        assertEquals(2, seen.size());
        assertTrue(seen.contains("t=3"));
        assertEquals(List.of("ok"), replies);
    }

    @Test(expected = IllegalArgumentException.class)
    public void eventWithoutTagOrIdIsRefused() {
        // An event needs a tag or an id; posting one that only has values throws.
        new FunEventHandler().buildEvent().put("n", 1).post();
    }
}
