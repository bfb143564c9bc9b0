/*
 * Stand-in for the RTM gateway that com.solrilor's client talks to (a vendor's cloud service that
 * can't be had here): a TCP server on 127.0.0.1 speaking the client's wire format, one JSON object
 * a line (see com.solrilor.RTMCore). It keeps sessions by uid: a login needs the token that
 * registerToken gave that uid, and a second login of a uid kicks the first one out. It keeps
 * rooms, forwards room messages to the other members and user messages to their receiver as
 * pushes, sends broadcasts and its own room messages, answers addDebugLog (the RTT ping) and bye, and dropLink breaks a
 * uid's link so that the client's relogin can be seen. Every line it was sent is kept in quests.
 */
package standin;

import com.solrilor.Genid;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RtmGatewayServer {
    public static final int ERROR_QUEST = 10001;
    public static final int ERROR_TOKEN = 10002;
    public static final int ERROR_NOT_LOGGED_IN = 10003;

    public static RtmGatewayServer instance;

    public final List<String> quests = Collections.synchronizedList(new ArrayList<>());
    private final Map<Long, String> tokens = new ConcurrentHashMap<>();
    private final Map<Long, Link> sessions = new ConcurrentHashMap<>();
    private final Map<Long, Set<Long>> rooms = new ConcurrentHashMap<>();
    private ServerSocket server;

    /** Creates, starts and stores the gateway (port 0: any free port); returns its endpoint "127.0.0.1:port". */
    public static String serve(int port) throws IOException {
        instance = new RtmGatewayServer();
        return instance.start(port);
    }

    /** From now on uid logs in with token (and no longer with an earlier one). */
    public static void registerToken(long uid, String token) {
        instance.tokens.put(uid, token);
    }

    /** Pushes a broadcast message from the server (uid 0) to every logged-in user. */
    public static void broadcast(int messageType, String message, String attrs) throws JSONException {
        JSONObject push = new JSONObject().put("push", "pushBroadcastMessage").put("from", 0).put("to", 0)
                .put("mtype", messageType).put("mid", Genid.genMid()).put("msg", message).put("attrs", attrs);
        for (Link link : instance.sessions.values()) link.send(push);
    }

    /** Pushes a room message from the server (uid 0) to every member of room rid. */
    public static void roomMessage(long rid, int messageType, String message, String attrs) throws JSONException {
        roomMessage(0, rid, messageType, attrs, message);
    }

    /** Pushes a room message of uid from (a viewer whose client isn't here) to the room's other members. */
    public static void roomMessage(long from, long roomId, int messageType, String attrs, String message) throws JSONException {
        JSONObject push = new JSONObject().put("push", "pushRoomMessage").put("from", from).put("to", roomId)
                .put("mtype", messageType).put("mid", Genid.genMid()).put("msg", message).put("attrs", attrs);
        for (long member : instance.rooms.getOrDefault(roomId, Collections.emptySet())) {
            Link link = instance.sessions.get(member);
            if (member != from && link != null) link.send(push);
        }
    }

    /** Breaks uid's link without a word, as a lost network would. */
    public static void dropLink(long uid) {
        Link link = instance.sessions.get(uid);
        if (link != null) link.close();
    }

    public String start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread acceptor = new Thread(() -> {
            try {
                while (true) new Link(server.accept()).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }, "RTM gateway");
        acceptor.setDaemon(true);
        acceptor.start();
        return endpoint();
    }

    public String endpoint() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
        for (Link link : sessions.values()) link.close();
    }

    private void leaveRooms(long uid) {
        for (Set<Long> members : rooms.values()) members.remove(uid);
    }

    /** One client connection: answers its calls in order. */
    private class Link extends Thread {
        final Socket socket;
        final OutputStream out;
        long uid;
        boolean loggedIn;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            setDaemon(true);
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    quests.add(line);
                    JSONObject quest = new JSONObject(line);
                    send(answer(quest).put("id", quest.optLong("id")));
                    if (quest.optString("method").equals("bye")) break;
                }
            } catch (IOException | JSONException e) {
                // the link is gone, or the client sent what isn't a call: end the session
            }
            if (loggedIn && sessions.remove(uid, this)) leaveRooms(uid);
            close();
        }

        private JSONObject answer(JSONObject quest) throws JSONException {
            String method = quest.optString("method");
            if (method.equals("login")) {
                long who = quest.optLong("uid");
                String token = tokens.get(who);
                if (token == null || !token.equals(quest.optString("token"))) {
                    return error(ERROR_TOKEN, "invalid token for uid " + who);
                }
                uid = who;
                loggedIn = true;
                Link old = sessions.put(uid, this);
                if (old != null && old != this) {
                    leaveRooms(uid);
                    old.send(new JSONObject().put("push", "kickout"));
                    old.close();
                }
                return new JSONObject().put("code", 0);
            }
            if (!loggedIn || sessions.get(uid) != this) return error(ERROR_NOT_LOGGED_IN, "not logged in");
            switch (method) {
                case "enterRoom":
                    rooms.computeIfAbsent(quest.getLong("rid"), rid -> ConcurrentHashMap.newKeySet()).add(uid);
                    break;
                case "leaveRoom":
                    Set<Long> members = rooms.get(quest.getLong("rid"));
                    if (members != null) members.remove(uid);
                    break;
                case "sendRoomMessage":
                    long rid = quest.getLong("rid");
                    for (long member : rooms.getOrDefault(rid, Collections.emptySet())) {
                        if (member != uid) push(member, message("pushRoomMessage", quest, rid));
                    }
                    break;
                case "sendMessage":
                    push(quest.getLong("to"), message("pushMessage", quest, quest.getLong("to")));
                    break;
                case "addDebugLog":
                    // kept in quests
                    break;
                case "bye":
                    sessions.remove(uid, this);
                    leaveRooms(uid);
                    loggedIn = false;
                    break;
                default:
                    return error(ERROR_QUEST, "unknown method " + method);
            }
            return new JSONObject().put("code", 0);
        }

        private JSONObject error(int code, String why) throws JSONException {
            return new JSONObject().put("code", code).put("ex", why);
        }

        private JSONObject message(String kind, JSONObject quest, long to) throws JSONException {
            return new JSONObject().put("push", kind).put("from", uid).put("to", to).put("mtype", quest.optInt("mtype"))
                    .put("mid", quest.optLong("mid")).put("msg", quest.optString("msg")).put("attrs", quest.opt("attrs"));
        }

        private void push(long to, JSONObject push) {
            Link link = sessions.get(to);
            if (link != null) link.send(push);
        }

        void send(JSONObject message) {
            try {
                synchronized (out) {
                    out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                // the link's own reader ends it
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
