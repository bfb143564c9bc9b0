/*
 * Tests RTMClient against a local gateway started once for the class. Each client gets an Events
 * processor that turns pushes and session callbacks into text lines on a queue, so tests check
 * both order and content with next(). A client must log in with a token registered at the gateway
 * before room and message calls succeed. The tests cover login failures, refused calls, room
 * membership, message ids, push routing, kickout on a second login, bye, and relogin after a
 * dropped link; every client made through client() is closed after each test.
 */
package com.solrilor;

import com.fpnn.sdk.ErrorCode;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.RtmGatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** RTMClient against the stand-in gateway: each client's processor writes what it is told as lines. */
public class RTMClientTest {
    /**
     * Success code that answers and sessionClosed are compared against.
     */
    private static final int OK = ErrorCode.FPNN_EC_OK.value();
    private static String endpoint;
    /**
     * Clients made by the current test, closed in closeClients.
     */
    private final List<RTMClient> clients = new ArrayList<>();

    static class Events extends RTMPushProcessor {
        /**
         * Filled by the client's threads and read by the test with a timeout.
         */
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        /**
         * Relogin attempts with a count above this are refused; the default never refuses.
         */
        volatile int reloginsAllowed = Integer.MAX_VALUE;
        /**
         * The latest message, kept so tests can read fields missing from the line, such as
         * messageId.
         */
        volatile RTMStruct.RTMMessage last;

        private void message(String kind, RTMStruct.RTMMessage m) {
            last = m;
            // Line format is "kind from>to type text attrs"; a message sent with null attrs ends
            // in a space, e.g. "room 131>5 66 one ", so null attrs arrive as an empty string.
            lines.add(kind + " " + m.fromUid + ">" + m.toId + " " + m.messageType + " " + m.stringMessage + " " + m.attrs);
        }

        @Override public void pushRoomMessage(RTMStruct.RTMMessage m) { message("room", m); }
        @Override public void pushMessage(RTMStruct.RTMMessage m) { message("user", m); }
        @Override public void pushBroadcastMessage(RTMStruct.RTMMessage m) { message("broadcast", m); }
        @Override public void kickout() { lines.add("kickout"); }
        @Override public void rtmConnectClose(int uid) { lines.add("connectClose " + uid); }
        /**
         * OK marks an orderly close, as after bye; any other code prints "error".
         */
        @Override public void sessionClosed(int errorCode) { lines.add("sessionClosed " + (errorCode == OK ? "ok" : "error")); }

        @Override
        public boolean reloginWillStart(long uid, RTMStruct.RTMAnswer answer, int count) {
            lines.add("reloginWillStart " + count);
            // Returning false stops relogin; with reloginsAllowed 1, attempt 1 goes ahead and
            // attempt 2 is refused.
            return count <= reloginsAllowed;
        }

        @Override
        public void reloginCompleted(long uid, boolean ok, RTMStruct.RTMAnswer answer, int count) {
            lines.add("reloginCompleted " + ok + " " + count);
        }

        String next() throws InterruptedException {
            // Returns null on timeout, so a missing event fails the assertion instead of hanging
            // the test.
            return lines.poll(5, TimeUnit.SECONDS);
        }
    }

    @BeforeClass
    public static void startGateway() throws Exception {
        endpoint = RtmGatewayServer.serve(0);
    }

    @AfterClass
    public static void stopGateway() throws Exception {
        RtmGatewayServer.instance.stop();
    }

    @After
    public void closeClients() {
        for (RTMClient client : clients) client.closeRTM();
    }

    private RTMClient client(long uid, Events events) {
        RTMClient client = new RTMClient(endpoint, 7, uid, events, null);
        clients.add(client);
        return client;
    }

    private RTMClient online(long uid, Events events) {
        // The token is registered first because login is checked against the gateway's registered
        // tokens.
        RtmGatewayServer.registerToken(uid, "token-" + uid);
        RTMClient client = client(uid, events);
        assertEquals(OK, client.login("token-" + uid).errorCode);
        return client;
    }

    @Test
    public void loginBindsTheClientToItsUid() throws Exception {
        RtmGatewayServer.registerToken(101, "token-101");
        RTMClient client = client(101, new Events());
        assertFalse(client.isOnline());

        assertEquals(OK, client.login("token-101").errorCode);
        assertTrue(client.isOnline());
        // The gateway records each quest as text; the login quest carries the client's uid.
        assertTrue(RtmGatewayServer.instance.quests.stream().anyMatch(q -> q.contains("\"login\"") && q.contains("\"uid\":101")));

        RtmGatewayServer.registerToken(102, "token-102");
        BlockingQueue<RTMStruct.RTMAnswer> answers = new LinkedBlockingQueue<>();
        RTMClient other = client(102, new Events());
        // The callback form of login delivers its answer through the given function.
        other.login(answers::add, "token-102");
        assertEquals(OK, answers.poll(5, TimeUnit.SECONDS).errorCode);
        assertTrue(other.isOnline());
    }

    @Test
    public void loginFailsOnABadTokenAnUnreachableGatewayOrABadEndpoint() throws Exception {
        RtmGatewayServer.registerToken(111, "token-111");
        RTMClient client = client(111, new Events());
        RTMStruct.RTMAnswer answer = client.login("token-999");
        // A wrong token gets the gateway's ERROR_TOKEN with a message that mentions the token.
        assertEquals(RtmGatewayServer.ERROR_TOKEN, answer.errorCode);
        assertTrue(answer.errorMsg, answer.errorMsg.contains("token"));
        assertFalse(client.isOnline());

        // Binding and closing a port leaves one with no listener, so the login cannot connect.
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int closedPort = free.getLocalPort();
        free.close();
        RTMClient unreachable = new RTMClient("127.0.0.1:" + closedPort, 7, 111, new Events(), null);
        assertNotEquals(OK, unreachable.login("token-111").errorCode);
        assertFalse(unreachable.isOnline());

        try {
            // An endpoint without a port is rejected in the constructor.
            new RTMClient("no-port", 7, 111, new Events(), null);
            assertTrue("a bad endpoint must throw", false);
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void callsBeforeLoginAreRefusedWithoutTheGateway() throws Exception {
        RTMClient client = client(121, new Events());
        // The quest count must not change, which shows the calls were refused without contacting
        // the gateway.
        int before = RtmGatewayServer.instance.quests.size();
        assertNotEquals(OK, client.enterRoom(1).errorCode);
        assertNotEquals(OK, client.sendRoomMessage(1, (byte) 66, "hi", "{}").errorCode);
        assertNotEquals(OK, client.sendMessage(122, (byte) 66, "hi", "{}").errorCode);
        BlockingQueue<RTMStruct.RTMAnswer> answers = new LinkedBlockingQueue<>();
        // The callback form also reports the refusal, through its answer.
        client.addDebugLog(answers::add, "", "");
        assertNotEquals(OK, answers.poll(5, TimeUnit.SECONDS).errorCode);
        assertEquals(before, RtmGatewayServer.instance.quests.size());
    }

    @Test
    public void aMemberGetsRoomMessagesOnlyBetweenEnterAndLeave() throws Exception {
        Events bEvents = new Events();
        RTMClient a = online(131, new Events());
        RTMClient b = online(132, bEvents);
        assertEquals(OK, a.enterRoom(5).errorCode);
        assertEquals(OK, b.enterRoom(5).errorCode);
        a.sendRoomMessage(5, (byte) 66, "one", null);
        // b is in room 5 as well, so it receives a's room message.
        assertEquals("room 131>5 66 one ", bEvents.next());

        assertEquals(OK, b.leaveRoom(5).errorCode);
        a.sendRoomMessage(5, (byte) 66, "two", null);
        a.sendMessage(132, (byte) 66, "marker", null);
        // The direct marker is the next line b sees, so "two", sent after b left, never arrived.
        assertEquals("user 131>132 66 marker ", bEvents.next());
    }

    @Test
    public void sentMessagesCarryGenidIds() throws Exception {
        Events bEvents = new Events();
        RTMClient a = online(141, new Events());
        online(142, bEvents).enterRoom(6);
        long before = System.currentTimeMillis();

        assertEquals(OK, a.sendRoomMessage(6, (byte) 73, "gift", "{\"n\":1}").errorCode);
        assertEquals("room 141>6 73 gift {\"n\":1}", bEvents.next());
        long roomId = bEvents.last.messageId;
        assertEquals(OK, a.sendMessage(142, (byte) 88, "draw", "{}").errorCode);
        assertEquals("user 141>142 88 draw {}", bEvents.next());
        long userId = bEvents.last.messageId;
        // The gateway saw the same id in a quest, so the id was chosen by the client and sent with
        // the message.
        assertTrue(RtmGatewayServer.instance.quests.stream().anyMatch(q -> q.contains("\"mid\":" + roomId)));

        assertTrue(userId > roomId);
        // The id holds milliseconds shifted left 16 bits, e.g. time T gives T*65536 plus low bits;
        // so id >> 16 lies between test start and now, and the later message has the larger id.
        assertTrue((roomId >> 16) >= before && (userId >> 16) <= System.currentTimeMillis());
    }

    @Test
    public void pushesReachTheProcessorByKind() throws Exception {
        Events events = new Events();
        RTMClient a = online(151, new Events());
        online(152, events).enterRoom(7);
        a.sendRoomMessage(7, (byte) 99, "complex", "{\"subtype\":20}");
        assertEquals("room 151>7 99 complex {\"subtype\":20}", events.next());
        // getInfo renders every field as JSON, with attrs as an escaped string.
        assertEquals("{\"fromUid\":151,\"toId\":7,\"messageType\":99,\"messageId\":" + events.last.messageId
                + ",\"stringMessage\":\"complex\",\"attrs\":\"{\\\"subtype\\\":20}\"}", events.last.getInfo());
        a.sendMessage(152, (byte) 52, "box", "{}");
        assertEquals("user 151>152 52 box {}", events.next());
        RtmGatewayServer.broadcast(99, "notice", "{\"subtype\":40}");
        // A gateway broadcast arrives with fromUid and toId both 0.
        assertEquals("broadcast 0>0 99 notice {\"subtype\":40}", events.next());
    }

    @Test
    public void theGatewayForwardsToOthersOnlyAndKicksOutAnEarlierLogin() throws Exception {
        Events aEvents = new Events(), bEvents = new Events(), cEvents = new Events();
        RTMClient a = online(161, aEvents);
        RTMClient b = online(162, bEvents);
        b.enterRoom(8);
        online(163, cEvents);
        a.enterRoom(8);

        a.sendRoomMessage(8, (byte) 66, "to room", null);
        a.sendMessage(163, (byte) 66, "to c", null);
        a.sendMessage(161, (byte) 66, "to self", null);
        assertEquals("room 161>8 66 to room ", bEvents.next());
        assertEquals("user 161>163 66 to c ", cEvents.next());
        // a is in room 8, yet its first line is its own direct message, so a room message is not
        // echoed back to its sender while a message to oneself is delivered.
        assertEquals("user 161>161 66 to self ", aEvents.next());

        Events againEvents = new Events();
        RTMClient again = client(161, againEvents);
        // A second login with the same uid succeeds; the earlier client then gets kickout,
        // connectClose and an error session close, in that order.
        assertEquals(OK, again.login("token-161").errorCode);
        assertEquals("kickout", aEvents.next());
        assertEquals("connectClose 161", aEvents.next());
        assertEquals("sessionClosed error", aEvents.next());
        assertFalse(a.isOnline());
        b.sendRoomMessage(8, (byte) 66, "the room was left with the old login", null);
        b.sendMessage(161, (byte) 66, "marker", null);
        // The new login never entered room 8, so b's room message skips it and the marker is its
        // first line.
        assertEquals("user 162>161 66 marker ", againEvents.next());
    }

    @Test
    public void addDebugLogAnswersAndLeavesTheLineAtTheGateway() throws Exception {
        RTMClient client = online(171, new Events());
        BlockingQueue<RTMStruct.RTMAnswer> answers = new LinkedBlockingQueue<>();
        client.addDebugLog(answers::add, "rtt", "");
        assertEquals(OK, answers.poll(5, TimeUnit.SECONDS).errorCode);
        // The debug log call is answered OK, and the gateway's quest carries the method name and
        // the "rtt" text.
        assertTrue(RtmGatewayServer.instance.quests.stream().anyMatch(q -> q.contains("\"addDebugLog\"") && q.contains("\"rtt\"")));
    }

    @Test
    public void byeEndsTheSessionWithoutRelogin() throws Exception {
        Events events = new Events();
        RTMClient client = online(181, events);
        client.bye();
        client.closeRTM();
        // Calling closeRTM again after bye must not raise anything or emit further events.
        client.closeRTM();
        assertFalse(client.isOnline());
        assertEquals("connectClose 181", events.next());
        assertEquals("sessionClosed ok", events.next());
        // Nothing follows sessionClosed within 300 ms, in particular no relogin.
        assertNull(events.lines.poll(300, TimeUnit.MILLISECONDS));
        assertNotEquals(OK, client.enterRoom(9).errorCode);
    }

    @Test
    public void aDroppedLinkLogsInAgain() throws Exception {
        Events aEvents = new Events();
        RTMClient a = online(191, aEvents);
        // The gateway closes the link on its side; the client reports connectClose, then relogin
        // attempt 1 succeeds with the token it logged in with.
        RtmGatewayServer.dropLink(191);
        assertEquals("connectClose 191", aEvents.next());
        assertEquals("reloginWillStart 1", aEvents.next());
        assertEquals("reloginCompleted true 1", aEvents.next());
        assertTrue(a.isOnline());

        online(192, new Events()).sendMessage(191, (byte) 66, "after relogin", null);
        // A direct message after relogin proves the gateway again links uid 191 to this client.
        assertEquals("user 192>191 66 after relogin ", aEvents.next());
    }

    @Test
    public void reloginEndsTheSessionWhenTheProcessorGivesUp() throws Exception {
        Events events = new Events();
        events.reloginsAllowed = 1;
        RTMClient client = online(201, events);
        // The gateway now expects a new token, so relogin with the old one fails: attempt 1 fails,
        // attempt 2 is refused by the processor (2 > 1), and the session closes with an error.
        RtmGatewayServer.registerToken(201, "token-new");
        RtmGatewayServer.dropLink(201);
        assertEquals("connectClose 201", events.next());
        assertEquals("reloginWillStart 1", events.next());
        assertEquals("reloginWillStart 2", events.next());
        assertEquals("reloginCompleted false 2", events.next());
        assertEquals("sessionClosed error", events.next());
        assertFalse(client.isOnline());
    }
}
