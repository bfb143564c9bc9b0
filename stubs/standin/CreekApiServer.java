/*
 * Stand-in for the creeksdk API server (the live-streaming service's backend can't be had here):
 * HTTP on 127.0.0.1 answering every path of creeksdk's http/api/AuthApi and DataApi in the
 * {code, message, data} envelope (the channel, room-message and recharge answers carry their own
 * code), from what it is sent and keeps: users and tokens from login (the RTM token is registered
 * with RtmGatewayServer when it runs), the channels and channel groups of its plain data, who
 * watches which channel, subscriptions, balances after gifts, bags and exchanges, payment orders,
 * room messages, stickers a user unlocked, video comments and likes, notification and perk
 * settings. Its live channels' streamers broadcast in the Agora stand-in (RtcEngine.startBroadcast).
 * A call file ends or starts a channel's stream (streaming) and refuses channel joins with a code
 * (refuseChannels).
 * It serves the files the jobs download: gift animations (whose MD5 the gift list gives),
 * sticker lists, solid-colour placeholder images, a short clip for every video (Mp4Clip; MP4 and
 * HLS), plain H5 pages, and it
 * takes log uploads. It checks no request signature and verifies no store purchase: a payment
 * callback is kept as reported and credits nothing.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.RtcEngine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class CreekApiServer extends StandInServer {
    public static CreekApiServer instance;

    public static final int CODE_NOT_LOGGED_IN = 10001;
    public static final int CODE_BAD_REQUEST = 10002;
    public static final int CODE_NOT_FOUND = 20001;
    public static final int CODE_NOT_ENOUGH = 20010;

    /** RTM end point handed out at login when no RtmGatewayServer runs in this process. */
    public static String rtmEndpoint = "127.0.0.1:18095";
    public static final long RTM_PID = 90000001L;
    public static final String AGORA_APP_ID = "creek-agora-app";

    /** The plain data the server starts from (its channels are live or not as data says). */
    private static final String SEED = """
            {
              "types": [{"type": "arena", "name": "Arena"}, {"type": "tactics", "name": "Tactics"}],
              "channels": [
                {"channelID": 1001, "type": "arena", "channelName": "Creek Arena", "streamerID": 501, "streamerName": "Ava",
                 "streaming": true, "streamID": "501", "cameraUid": 5011, "commentTips": "Say hi to Ava"},
                {"channelID": 1002, "type": "tactics", "channelName": "Creek Tactics", "streamerID": 502, "streamerName": "Ben",
                 "streaming": false, "streamID": "502", "commentTips": "Ben is offline"},
                {"channelID": 1003, "type": "arena", "channelName": "Creek Sprint", "streamerID": 503, "streamerName": "Cai",
                 "streaming": true, "streamID": "503", "commentTips": "Cheer for Cai"}
              ],
              "gifts": [
                {"id": "g1", "name": "Leaf", "silver": 10, "gold": 0, "comboCD": 3},
                {"id": "g2", "name": "Creek", "silver": 0, "gold": 10, "comboCD": 3},
                {"id": "g3", "name": "Waterfall", "silver": 0, "gold": 100, "comboCD": 0}
              ],
              "nums": [1, 10, 66],
              "bag": [{"giftID": "g2", "num": 5}],
              "balance": {"gold": 1000, "silver": 500, "gameBalance": 2000, "silverExchangeSrc": 1, "silverExchangeDest": 10, "silverExchangeMax": 1000},
              "recharge": [
                {"productID": "gold_100", "payID": "pay_gold_100", "goldAmount": "100", "price": "0.99", "name": "100 Gold",
                 "props": [{"count": "2", "name": {"en": "Creek"}, "rarity": "3"}]},
                {"productID": "gold_500", "payID": "pay_gold_500", "goldAmount": "500", "price": "4.99", "name": "500 Gold"}
              ],
              "stickers": [
                {"id": "s1", "name": "Creek faces", "creator": "Ava", "status": 3, "unlockMiniStreamerLevel": 0},
                {"id": "s2", "name": "Creek waves", "creator": "Ben", "status": 2, "unlockMiniStreamerLevel": 2},
                {"id": "s3", "name": "Creek stars", "creator": "Ava", "status": 1, "unlockMiniStreamerLevel": 5}
              ],
              "privileges": [
                {"privilegeType": 1, "privilegeName": "Badge", "description": "A badge next to your name"},
                {"privilegeType": 2, "privilegeName": "Entry effect", "description": "An effect when you join a room"}
              ],
              "effects": [{"entryEffectsID": "e1", "roleName": "Knight"}, {"entryEffectsID": "e2", "roleName": "Mage"}],
              "videos": [
                {"videoID": "v1", "streamerID": 501, "title": "Ava's best round", "duration": "30", "hot": "120", "createdAt": "2024.05.01 10:00:00"},
                {"videoID": "v2", "streamerID": 501, "title": "Arena final", "duration": "45", "hot": "80", "createdAt": "2024.05.02 10:00:00"},
                {"videoID": "v3", "streamerID": 502, "title": "Tactics lesson", "duration": "60", "hot": "40", "createdAt": "2024.05.03 10:00:00"}
              ]
            }
            """;

    private final JsonObject seed = JsonParser.parseString(SEED).getAsJsonObject();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> giftHashes = new HashMap<>();

    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByGameToken = new HashMap<>();
    private final Map<Long, Set<Long>> channelMembers = new HashMap<>();
    /** Room messages by room id, each {suid, mtype, message, attrs}. */
    public final Map<Long, List<JsonObject>> roomMessages = new HashMap<>();
    /** Comments by video id, oldest first, each {commentID, userID, content, createdAt}. */
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Set<Long>> favorites = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int nextComment = 1;
    private int nextOrder = 1;
    private int nextAgoraToken = 1;
    /** While not 0, channel joins and refreshes are refused with this code and message (20022: maintenance, 20023: a warning); see refuseChannels. */
    public int channelRefusalCode;
    public String channelRefusalMessage;
    /** VIP level from which entry effects may be switched on. */
    public int entryEffectsUnlockLevel = 0;

    /** One logged-in user and what the server keeps for them. */
    public static class User {
        public long suid;
        public String token;
        public String rtmToken;
        public String regionID;
        public long gold, silver, gameBalance;
        public final Map<String, Long> bag = new LinkedHashMap<>();
        public final Set<Long> subscriptions = new LinkedHashSet<>();
        public final Set<String> unlockedStickers = new LinkedHashSet<>();
        public boolean notifyStream = true, notifyVideo = true;
        public boolean showEntryEffects = true;
        public String activeEntryEffectsID;
    }

    /** Creates, starts and stores the server (port 0: any free port); returns its base URL. */
    public static String serve(int port) throws IOException {
        instance = new CreekApiServer();
        return instance.start(port);
    }

    public CreekApiServer() {
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            byte[] animation = ("creek gift animation " + id).getBytes(StandardCharsets.UTF_8);
            files.put("/files/gift/" + id + ".mp4", animation);
            giftHashes.put(id, md5(animation));
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            String id = e.getAsJsonObject().get("videoID").getAsString();
            files.put("/files/video/" + id + ".mp4", Mp4Clip.make(1000, 440, 8000));
            files.put("/files/video/" + id + "/index.m3u8", Mp4Clip.playlist(1000).getBytes(StandardCharsets.UTF_8));
            files.put("/files/video/" + id + "/init.mp4", Mp4Clip.hlsInit(1000, 8000));
            files.put("/files/video/" + id + "/seg0.m4s", Mp4Clip.hlsSegment(1000, 440, 8000));
        }
        for (JsonElement e : seed.getAsJsonArray("channels")) broadcast(e.getAsJsonObject());
    }

    /** A live channel's streamer (and camera) broadcast in the Agora channel its answers name; an offline one's don't. */
    private static void broadcast(JsonObject channel) {
        String agoraChannel = "creek-" + channel.get("channelID").getAsLong();
        if (!channel.get("streaming").getAsBoolean()) {
            RtcEngine.stopBroadcast(agoraChannel);
            return;
        }
        RtcEngine.startBroadcast(agoraChannel, channel.get("streamerID").getAsInt());
        if (channel.has("cameraUid")) RtcEngine.startBroadcast(agoraChannel, channel.get("cameraUid").getAsInt());
    }

    /** Call files: from now on channel joins and refreshes are refused with code and message (0 ends it). */
    public static void refuseChannels(int code, String message) {
        synchronized (instance) {
            instance.channelRefusalCode = code;
            instance.channelRefusalMessage = message;
        }
    }

    /** Call files: channelID's stream starts or ends; isLive, the channel lists and joins answer from it. */
    public static void streaming(long channelID, boolean streaming) {
        synchronized (instance) {
            JsonObject channel = instance.channel(channelID);
            channel.addProperty("streaming", streaming);
            broadcast(channel);
        }
    }

    public User user(long suid) {
        synchronized (this) {
            for (User user : usersByToken.values()) if (user.suid == suid) return user;
            return null;
        }
    }

    @Override
    protected synchronized Response handle(Request request) throws Exception {
        String path = request.path;
        if (path.startsWith("/files/img/")) {
            return new Response(200, "image/png", png(path.hashCode()));
        }
        if (files.containsKey(path)) {
            return new Response(200, path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", files.get(path));
        }
        if (path.startsWith("/cdn/stickers/")) {
            return Response.json(ok(stickerList(path.substring("/cdn/stickers/".length()).replace(".json", ""))));
        }
        if (path.startsWith("/h5/")) {
            return Response.html("<html><body><h1>" + path.substring(4) + "</h1><p>" + request.query + "</p></body></html>");
        }
        if (path.equals("/logan/logan/upload.json")) {
            return Response.json(ok(null));
        }
        if (path.equals("/data/videos")) {
            return Response.json(ok(videoList(null)));
        }
        if (!path.startsWith("/v1/")) {
            return Response.notFound();
        }
        JsonObject body = request.body == null || request.body.isEmpty() ? new JsonObject()
                : JsonParser.parseString(request.body).getAsJsonObject();
        Map<String, String> query = query(request.query);
        String route = path.substring(4);
        // Routes open to anyone.
        switch (route) {
            case "auth/check":
                return Response.json(ok(authCheck(string(body, "regionID"))));
            case "live/isLive":
                return Response.json(ok(isLive()));
            case "auth/login":
                return Response.json(login(string(body, "gameToken"), string(body, "regionID")));
            case "alarm":
            case "rtm/rtt":
            case "video/event":
                return Response.json(ok(null));
            case "gift/list":
                return Response.json(ok(giftList()));
            case "channel/groups":
                return Response.json(ok(channelGroups(query.get("type"))));
            default:
                break;
        }
        User user = usersByToken.get(request.header("Authorization"));
        if (user == null) {
            return Response.json(error(CODE_NOT_LOGGED_IN, "not logged in"));
        }
        switch (route) {
            case "auth/refresh_token":
                return Response.json(ok(agora(string(body, "agoraChannelName"))));
            case "channel/join":
            case "channel/refresh": {
                if (channelRefusalCode != 0) {
                    return Response.json(envelope(channelRefusalCode, channelRefusalMessage, null).toString());
                }
                JsonObject channel = channel(body.get("channelID").getAsLong());
                if (channel == null) {
                    return Response.json(envelope(CODE_NOT_FOUND, "no such channel", null).toString());
                }
                if (route.equals("channel/join")) {
                    channelMembers.computeIfAbsent(channel.get("channelID").getAsLong(), k -> new LinkedHashSet<>()).add(user.suid);
                }
                return Response.json(envelope(0, "", channelData(channel, user)).toString());
            }
            case "channel/leave": {
                Set<Long> members = channelMembers.get(body.get("channelID").getAsLong());
                if (members != null) members.remove(user.suid);
                return Response.json(ok(null));
            }
            case "channel/tick":
                return new Response(200, "application/json", new byte[0]);
            case "room/message":
                return Response.json(roomMessage(user, body));
            case "lottery/join":
            case "gamebox/post":
            case "report/feedback":
                return Response.json(ok(null));
            case "subscribe":
            case "unsubscribe":
                if (route.equals("subscribe")) user.subscriptions.add(body.get("streamerID").getAsLong());
                else user.subscriptions.remove(body.get("streamerID").getAsLong());
                return Response.json(ok(null));
            case "subscribe/states":
                return Response.json(ok(subscriptionStates(user, body.getAsJsonArray("streamers"))));
            case "subscribe/followers":
                return Response.json(ok(followers(body.getAsJsonArray("streamers"))));
            case "subscribe/list":
                return Response.json(ok(subscribeList(user)));
            case "user/notification":
                if (request.method.equals("POST")) {
                    user.notifyStream = body.has("stream") && body.get("stream").getAsBoolean();
                    user.notifyVideo = body.has("video") && body.get("video").getAsBoolean();
                    return new Response(200, "application/json", new byte[0]);
                }
                JsonObject notification = new JsonObject();
                notification.addProperty("stream", user.notifyStream);
                notification.addProperty("video", user.notifyVideo);
                return Response.json(ok(notification));
            case "user/perk_effects":
                if (request.method.equals("POST")) {
                    if (body.has("showEntryEffects")) user.showEntryEffects = body.get("showEntryEffects").getAsBoolean();
                    if (body.has("activeEntryEffectsID")) user.activeEntryEffectsID = string(body, "activeEntryEffectsID");
                    return Response.json(ok(null));
                }
                return Response.json(ok(perkEffects(user)));
            case "user/privileges":
                return Response.json(ok(privileges()));
            case "sticker/list":
                return Response.json(ok(stickers(user)));
            case "sticker/unlock":
                user.unlockedStickers.add(string(body, "stickerId"));
                return Response.json(ok(null));
            case "gift/balance":
                return Response.json(ok(balance(user, body.has("withGameBalance") && body.get("withGameBalance").getAsBoolean())));
            case "gift/properties":
                return Response.json(ok(bag(user)));
            case "gift/send":
                return Response.json(sendGift(user, body));
            case "gift/send_bag":
                return Response.json(sendBag(user, body));
            case "gift/recharge_list":
                return Response.json(rechargeList());
            case "gift/exchange":
                return Response.json(exchange(user, body));
            case "payment/create":
                return Response.json(createPayment(body));
            case "payment/callback":
                return Response.json(paymentCallback(body));
            case "video/recommend":
                return Response.json(ok(recommend(body)));
            case "video/info":
                return Response.json(videoInfo(user, string(body, "videoID")));
            case "video/comments":
                return Response.json(ok(commentPage(string(body, "videoID"), body.has("limit") ? body.get("limit").getAsInt() : 20, string(body, "lastID"))));
            case "video/comment/create":
                return Response.json(createComment(user, body));
            case "video/comment/delete":
                return Response.json(deleteComment(user, string(body, "commentID")));
            case "video/favorite":
                favorites.computeIfAbsent(string(body, "videoID"), k -> new LinkedHashSet<>()).add(user.suid);
                return Response.json(ok(favoriteAnswer(string(body, "videoID"))));
            case "video/favorite/cancel":
                favorites.computeIfAbsent(string(body, "videoID"), k -> new LinkedHashSet<>()).remove(user.suid);
                return Response.json(ok(favoriteAnswer(string(body, "videoID"))));
            default:
                return Response.notFound();
        }
    }

    // ---- start ----

    private JsonObject authCheck(String regionID) {
        JsonObject check = new JsonObject();
        for (String on : new String[]{"pipLiveFunctionOnoff", "miniStreamerFunctionOnoff", "stickerFunctionOnoff", "tipsFunctionOnoff",
                "guideToFollowFunctionOnoff", "videoFunctionOnoff", "privilegeSettingsFunctionOnoff", "chatBarrageOnoff",
                "chatFunctionOnoff", "tipsEffectOnoff", "privilegeUnlockTipsFunctionOnoff", "followTipsFunctionOnoff",
                "scheduleOnoff", "serialsFunctionOnoff", "silverExchangeOnoff"}) {
            check.addProperty(on, true);
        }
        check.addProperty("chatMonitorOnoff", false);
        check.addProperty("guideToFollowWatchDuration", 60);
        check.addProperty("checkLiveStatusInterval", 60);
        check.addProperty("channelTickInterval", 30);
        check.addProperty("chatMinInterval", 3);
        check.addProperty("regionID", regionID);
        check.addProperty("gameID", 1);
        check.addProperty("gameWarningMaxDuration", 10);
        check.addProperty("systemMsg", "Welcome to Creek live!");
        check.addProperty("appendComment", "+1");
        check.addProperty("gameCurrencyName", "Gems");
        check.addProperty("gameCurrencyIcon", image("gems"));
        check.addProperty("gameCurrenciesIcon", image("gems_small"));
        check.addProperty("goldName", "Gold");
        check.addProperty("goldIcon", image("gold"));
        check.addProperty("goldsIcon", image("gold_small"));
        check.addProperty("silverName", "Silver");
        check.addProperty("silverIcon", image("silver"));
        check.addProperty("silversIcon", image("silver_small"));
        check.addProperty("silverExchangeRate", 10.0);
        check.addProperty("goldRechargeMode", 2);
        check.addProperty("tipsEntranceIcon", image("gift_entrance"));
        check.addProperty("tipsEntranceWebp", image("gift_entrance_anim"));
        check.addProperty("tipsCoinsGuideImg", image("coins_guide"));
        check.addProperty("clientRankingIconGuide", image("ranking_guide"));
        JsonObject color = new JsonObject();
        color.addProperty("v", "1");
        color.add("colors", JsonParser.parseString("[{\"value\":\"#FFFFFF\",\"minLevel\":0},{\"value\":\"#FFA94D\",\"minLevel\":1},{\"value\":\"#86C080\",\"minLevel\":5}]"));
        JsonObject bubble = new JsonObject();
        bubble.addProperty("v", "1");
        bubble.add("bubbles", JsonParser.parseString("[{\"type\":\"COLOR\",\"value\":\"#80000000\",\"textColor\":\"#FFFFFF\",\"minLevel\":0}]"));
        JsonObject barrage = new JsonObject();
        barrage.add("color", color);
        barrage.add("position", JsonParser.parseString("[{\"value\":\"TOP\",\"minLevel\":0},{\"value\":\"BOTTOM\",\"minLevel\":0},{\"value\":\"FULL\",\"minLevel\":0}]"));
        barrage.add("bubble", bubble);
        check.add("barrageConfig", barrage);
        return check;
    }

    /** The game's streamer is the first channel's. */
    private JsonObject isLive() {
        JsonObject channel = seed.getAsJsonArray("channels").get(0).getAsJsonObject();
        JsonObject live = new JsonObject();
        live.addProperty("isLive", channel.get("streaming").getAsBoolean());
        live.addProperty("latestStreamID", string(channel, "streamID"));
        live.addProperty("icon", image("live_icon"));
        live.addProperty("streamerID", channel.get("streamerID").getAsString());
        live.addProperty("streamerName", string(channel, "streamerName"));
        live.addProperty("streamerAvatar", image("avatar_" + channel.get("streamerID").getAsString()));
        return live;
    }

    /** One user per game token; every login hands out a new token (an earlier one stays valid). */
    private String login(String gameToken, String regionID) throws Exception {
        if (gameToken == null || gameToken.isEmpty()) {
            return error(CODE_BAD_REQUEST, "gameToken is needed");
        }
        User user = usersByGameToken.get(gameToken);
        if (user == null) {
            user = new User();
            user.suid = 100000 + usersByGameToken.size() + 1;
            JsonObject balance = seed.getAsJsonObject("balance");
            user.gold = balance.get("gold").getAsLong();
            user.silver = balance.get("silver").getAsLong();
            user.gameBalance = balance.get("gameBalance").getAsLong();
            for (JsonElement e : seed.getAsJsonArray("bag")) {
                user.bag.put(string(e.getAsJsonObject(), "giftID"), e.getAsJsonObject().get("num").getAsLong());
            }
            usersByGameToken.put(gameToken, user);
        }
        user.regionID = regionID;
        user.token = "token-" + user.suid + "-" + (requests.size());
        user.rtmToken = "rtm-" + user.token;
        usersByToken.put(user.token, user);
        String endpoint = rtmEndpoint;
        if (RtmGatewayServer.instance != null) {
            RtmGatewayServer.registerToken(user.suid, user.rtmToken);
            endpoint = RtmGatewayServer.instance.endpoint();
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("token", user.token);
        auth.addProperty("agoraAppID", AGORA_APP_ID);
        auth.add("userInfo", userInfo(user));
        auth.addProperty("rtmEndpoint", endpoint);
        auth.addProperty("rtmPid", RTM_PID);
        auth.addProperty("rtmToken", user.rtmToken);
        return ok(auth);
    }

    private JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("suid", user.suid);
        info.addProperty("uid", String.valueOf(user.suid));
        info.addProperty("nickname", "Player" + user.suid);
        info.addProperty("avatar", image("avatar_" + user.suid));
        info.addProperty("regionID", user.regionID);
        info.addProperty("igsVipLevel", 1);
        info.add("tags", new JsonArray());
        info.add("tagsForUser", new JsonArray());
        return info;
    }

    private JsonObject agora(String agoraChannelName) {
        JsonObject agora = new JsonObject();
        agora.addProperty("agoraChannelName", agoraChannelName);
        agora.addProperty("agoraToken", "agora-token-" + (nextAgoraToken++));
        return agora;
    }

    // ---- channels ----

    private JsonObject channel(long channelID) {
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("channelID").getAsLong() == channelID) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject channelInfo(JsonObject channel) {
        long id = channel.get("channelID").getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("channelID", id);
        info.addProperty("streamerID", channel.get("streamerID").getAsLong());
        info.addProperty("streamerName", string(channel, "streamerName"));
        info.addProperty("streamerAvatar", image("avatar_" + channel.get("streamerID").getAsString()));
        info.addProperty("channelName", string(channel, "channelName"));
        info.addProperty("channelBanner", image("banner_" + id));
        info.addProperty("icon", image("channel_" + id));
        info.addProperty("viewers", String.valueOf(channelMembers.getOrDefault(id, Set.of()).size()));
        info.addProperty("streaming", channel.get("streaming").getAsBoolean());
        info.add("tags", new JsonArray());
        return info;
    }

    /** Live channels first, then the others; type "" (or none) gives every channel. */
    private JsonObject channelGroups(String type) {
        JsonArray live = new JsonArray();
        JsonArray offline = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (type != null && !type.isEmpty() && !type.equals(string(channel, "type"))) continue;
            (channel.get("streaming").getAsBoolean() ? live : offline).add(channelInfo(channel));
        }
        JsonArray groups = new JsonArray();
        groups.add(group("Live now", live));
        groups.add(group("Offline", offline));
        JsonObject list = new JsonObject();
        list.add("groups", groups);
        list.add("types", seed.getAsJsonArray("types"));
        return list;
    }

    private static JsonObject group(String name, JsonArray channels) {
        JsonObject group = new JsonObject();
        group.addProperty("groupName", name);
        group.addProperty("uiType", 0);
        group.add("channels", channels);
        return group;
    }

    private JsonObject channelData(JsonObject channel, User user) {
        long id = channel.get("channelID").getAsLong();
        long streamerID = channel.get("streamerID").getAsLong();
        boolean live = channel.get("streaming").getAsBoolean();
        JsonObject data = new JsonObject();
        data.addProperty("channelID", id);
        data.addProperty("agoraAppID", AGORA_APP_ID);
        data.addProperty("agoraChannelName", "creek-" + id);
        data.addProperty("agoraToken", "agora-token-" + id);
        data.addProperty("agoraUid", String.valueOf(user.suid));
        data.addProperty("agoraStreamerID", String.valueOf(streamerID));
        data.addProperty("commentTips", string(channel, "commentTips"));
        data.add("gameBoxConfig", null);
        data.addProperty("isLive", live);
        data.addProperty("isWorldChannel", false);
        data.addProperty("streamID", string(channel, "streamID"));
        data.addProperty("streamState", live ? "ON" : "OFF");
        data.addProperty("streamUrl", live ? "creek-" + id : "");
        data.addProperty("streamerName", string(channel, "streamerName"));
        data.addProperty("streamerAvatar", image("avatar_" + streamerID));
        data.addProperty("streamerCameraOnline", live && channel.has("cameraUid"));
        data.addProperty("streamerCameraUid", channel.has("cameraUid") ? channel.get("cameraUid").getAsInt() : 0);
        data.addProperty("subscribed", user.subscriptions.contains(streamerID));
        data.addProperty("viewers", String.valueOf(channelMembers.getOrDefault(id, Set.of()).size()));
        return data;
    }

    private String roomMessage(User user, JsonObject body) {
        String message = string(body, "message");
        if (message == null || message.trim().isEmpty()) {
            return envelope(CODE_BAD_REQUEST, "empty message", null).toString();
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("suid", user.suid);
        kept.add("mtype", body.get("mtype"));
        kept.addProperty("message", message);
        kept.addProperty("attrs", string(body, "attrs"));
        roomMessages.computeIfAbsent(body.get("roomID").getAsLong(), k -> new ArrayList<>()).add(kept);
        JsonObject data = new JsonObject();
        data.addProperty("message", message);
        return envelope(0, "", data).toString();
    }

    // ---- follow ----

    private JsonObject subscriptionStates(User user, JsonArray streamers) {
        JsonObject states = new JsonObject();
        if (streamers == null || streamers.size() == 0) {
            for (Long id : user.subscriptions) states.addProperty(String.valueOf(id), true);
        } else {
            for (JsonElement e : streamers) states.addProperty(e.getAsString(), user.subscriptions.contains(e.getAsLong()));
        }
        return states;
    }

    private JsonObject followers(JsonArray streamers) {
        JsonObject counts = new JsonObject();
        if (streamers == null) return counts;
        for (JsonElement e : streamers) {
            int count = 0;
            for (User user : new LinkedHashSet<>(usersByToken.values())) {
                if (user.subscriptions.contains(e.getAsLong())) count++;
            }
            counts.addProperty(e.getAsString(), String.valueOf(count));
        }
        return counts;
    }

    private JsonObject subscribeList(User user) {
        JsonArray streamers = new JsonArray();
        for (Long id : user.subscriptions) {
            JsonObject streamer = streamer(id);
            if (streamer != null) streamers.add(streamer);
        }
        JsonObject list = new JsonObject();
        list.add("streamers", streamers);
        return list;
    }

    private JsonObject streamer(long streamerID) {
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject channel = e.getAsJsonObject();
            if (channel.get("streamerID").getAsLong() == streamerID) {
                JsonObject streamer = new JsonObject();
                streamer.addProperty("streamerID", String.valueOf(streamerID));
                streamer.addProperty("nickname", string(channel, "streamerName"));
                streamer.addProperty("avatar", image("avatar_" + streamerID));
                return streamer;
            }
        }
        return null;
    }

    // ---- settings, stickers, privileges ----

    private JsonObject perkEffects(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("effects")) {
            JsonObject effect = e.getAsJsonObject().deepCopy();
            String id = string(effect, "entryEffectsID");
            effect.addProperty("cardBgStatic", image("card_" + id));
            effect.addProperty("roleAnimationStatic", image("role_" + id));
            effect.addProperty("cardBgWebp", image("card_on_" + id));
            effect.addProperty("roleAnimationWebp", image("role_on_" + id));
            effect.addProperty("active", id.equals(user.activeEntryEffectsID));
            list.add(effect);
        }
        JsonObject perks = new JsonObject();
        perks.addProperty("entryEffectsUnlockLevel", entryEffectsUnlockLevel);
        perks.addProperty("showEntryEffects", user.showEntryEffects);
        perks.add("entryEffectsList", list);
        return perks;
    }

    private JsonObject privileges() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("privileges")) {
            JsonObject privilege = e.getAsJsonObject().deepCopy();
            int type = privilege.get("privilegeType").getAsInt();
            privilege.addProperty("iconOwned", image("privilege_owned_" + type));
            privilege.addProperty("iconLocked", image("privilege_locked_" + type));
            privilege.addProperty("previewImg", image("privilege_preview_" + type));
            list.add(privilege);
        }
        JsonObject privileges = new JsonObject();
        privileges.add("privileges", list);
        return privileges;
    }

    private JsonObject stickers(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("stickers")) {
            JsonObject sticker = e.getAsJsonObject().deepCopy();
            String id = string(sticker, "id");
            sticker.addProperty("cover", image("sticker_" + id));
            sticker.addProperty("cdnUrl", baseUrl() + "/cdn/stickers/" + id + ".json");
            if (user.unlockedStickers.contains(id)) sticker.addProperty("status", 3);
            list.add(sticker);
        }
        JsonObject stickers = new JsonObject();
        stickers.add("stickers", list);
        return stickers;
    }

    /** A sticker pack's list: one static entry with three stickers. */
    private JsonObject stickerList(String id) {
        JsonArray resources = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            JsonObject resource = new JsonObject();
            resource.add("name", language(id + " " + i));
            resource.addProperty("url", image("sticker_" + id + "_" + i));
            resources.add(resource);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("type", "static");
        entry.addProperty("cover", image("sticker_" + id));
        entry.addProperty("creator_name", "Creek");
        entry.add("sticker_name", language(id));
        entry.addProperty("sort", 1);
        entry.add("static_resources", resources);
        JsonArray info = new JsonArray();
        info.add(entry);
        JsonObject list = new JsonObject();
        list.add("gifInfo", info);
        return list;
    }

    // ---- gifts and payment ----

    private JsonObject gift(String id) {
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            if (string(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject giftList() {
        JsonObject gifts = new JsonObject();
        JsonArray ids = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject seedGift = e.getAsJsonObject();
            String id = string(seedGift, "id");
            JsonObject gift = new JsonObject();
            gift.addProperty("id", id);
            gift.add("name", language(string(seedGift, "name")));
            gift.add("gold", seedGift.get("gold"));
            gift.add("silver", seedGift.get("silver"));
            gift.add("comboCD", seedGift.get("comboCD"));
            gift.addProperty("icon", image("gift_" + id));
            gift.addProperty("small_icon", image("gift_small_" + id));
            gift.addProperty("list_webp", image("gift_list_" + id));
            gift.addProperty("v", "1");
            gift.addProperty("hash", giftHashes.get(id));
            gift.addProperty("gzip", baseUrl() + "/files/gift/" + id + ".mp4");
            gifts.add(id, gift);
            ids.add(id);
        }
        JsonObject list = new JsonObject();
        list.add("gifts", gifts);
        list.add("gift_ids", ids);
        list.add("nums", seed.getAsJsonArray("nums"));
        list.addProperty("diyNum", true);
        list.addProperty("v", "1");
        list.addProperty("tips_entrance_icon", image("gift_entrance"));
        return list;
    }

    private JsonObject balance(User user, boolean withGameBalance) {
        JsonObject seedBalance = seed.getAsJsonObject("balance");
        JsonObject balance = new JsonObject();
        balance.addProperty("gold", user.gold);
        balance.addProperty("silver", user.silver);
        if (withGameBalance) balance.addProperty("gameBalance", user.gameBalance);
        balance.add("silverExchangeSrc", seedBalance.get("silverExchangeSrc"));
        balance.add("silverExchangeDest", seedBalance.get("silverExchangeDest"));
        balance.add("silverExchangeMax", seedBalance.get("silverExchangeMax"));
        return balance;
    }

    private JsonObject bag(User user) {
        JsonArray properties = new JsonArray();
        for (Map.Entry<String, Long> entry : user.bag.entrySet()) {
            JsonObject property = new JsonObject();
            property.addProperty("giftID", entry.getKey());
            property.addProperty("num", entry.getValue());
            properties.add(property);
        }
        JsonObject bag = new JsonObject();
        bag.add("properties", properties);
        return bag;
    }

    /** Pays with silver for a silver gift and with gold for a gold gift. */
    private String sendGift(User user, JsonObject body) {
        JsonObject gift = gift(string(body, "giftID"));
        long num = body.has("num") ? body.get("num").getAsLong() : 1;
        if (gift == null || num <= 0) {
            return error(CODE_BAD_REQUEST, "no such gift");
        }
        long silver = gift.get("silver").getAsLong() * num;
        long gold = gift.get("gold").getAsLong() * num;
        if (silver > user.silver || gold > user.gold) {
            return error(CODE_NOT_ENOUGH, "not enough balance");
        }
        user.silver -= silver;
        user.gold -= gold;
        JsonObject sent = new JsonObject();
        sent.addProperty("gold", user.gold);
        sent.addProperty("silver", user.silver);
        sent.add("t", body.get("t"));
        return ok(sent);
    }

    private String sendBag(User user, JsonObject body) {
        String giftID = string(body, "giftID");
        long num = body.has("num") ? body.get("num").getAsLong() : 1;
        Long owned = user.bag.get(giftID);
        if (owned == null || num <= 0 || owned < num) {
            return error(CODE_NOT_ENOUGH, "not enough items");
        }
        user.bag.put(giftID, owned - num);
        return ok(null);
    }

    private String rechargeList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("recharge")) {
            JsonObject seedPack = e.getAsJsonObject();
            JsonObject pack = new JsonObject();
            String productID = string(seedPack, "productID");
            pack.addProperty("productID", productID);
            pack.add("payID", seedPack.get("payID"));
            pack.add("goldAmount", seedPack.get("goldAmount"));
            pack.add("price", seedPack.get("price"));
            pack.add("name", language(string(seedPack, "name")));
            pack.addProperty("icon", image("recharge_" + productID));
            JsonObject productInfo = new JsonObject();
            productInfo.add("google", seedPack.get("payID"));
            pack.add("productInfo", productInfo);
            pack.add("props", seedPack.has("props") ? seedPack.get("props") : new JsonArray());
            list.add(pack);
        }
        JsonObject data = new JsonObject();
        data.add("rechargeList", list);
        return envelope(0, "", data).toString();
    }

    private String exchange(User user, JsonObject body) {
        long amount = body.get("amount").getAsLong();
        long consume = body.get("expectConsume").getAsLong();
        if (amount <= 0 || consume <= 0 || consume > user.gameBalance) {
            return error(CODE_NOT_ENOUGH, "not enough balance");
        }
        user.gameBalance -= consume;
        user.silver += amount;
        return ok(null);
    }

    private String createPayment(JsonObject body) {
        JsonObject order = new JsonObject();
        order.addProperty("orderID", "order-" + (nextOrder++));
        order.addProperty("status", "CREATED");
        order.addProperty("createdOn", System.currentTimeMillis() / 1000);
        order.add("productID", body.get("productID"));
        order.add("channelID", body.get("channelID"));
        orders.put(string(order, "orderID"), order);
        return ok(order);
    }

    /** Keeps what the client reports; no store purchase can be verified here, so no gold is added. */
    private String paymentCallback(JsonObject body) {
        JsonObject order = orders.get(string(body, "orderID"));
        if (order == null) {
            return error(CODE_NOT_FOUND, "no such order");
        }
        order.add("reportedStatus", body.get("status"));
        order.add("reason", body.get("reason"));
        return ok(order);
    }

    // ---- videos ----

    private JsonObject video(String videoID) {
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            if (string(e.getAsJsonObject(), "videoID").equals(videoID)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Videos (of one streamer, or all for null) with their streamers. */
    private JsonObject videoList(Long streamerID) {
        JsonArray videos = new JsonArray();
        JsonObject streamers = new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject video = e.getAsJsonObject().deepCopy();
            long owner = video.get("streamerID").getAsLong();
            if (streamerID != null && owner != streamerID) continue;
            String id = string(video, "videoID");
            video.addProperty("url", baseUrl() + "/files/video/" + id + "/index.m3u8");
            video.addProperty("cover", image("cover_" + id));
            video.addProperty("width", "1280");
            video.addProperty("height", "720");
            videos.add(video);
            streamers.add(String.valueOf(owner), streamer(owner));
        }
        JsonObject list = new JsonObject();
        list.add("videos", videos);
        list.add("streamers", streamers);
        return list;
    }

    private JsonObject recommend(JsonObject body) {
        int type = body.has("type") ? body.get("type").getAsInt() : 1;
        JsonObject list = videoList(type == 2 ? body.get("streamerID").getAsLong() : null);
        int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
        int limit = body.has("limit") ? body.get("limit").getAsInt() : 100;
        JsonArray page = new JsonArray();
        JsonArray all = list.getAsJsonArray("videos");
        for (int i = offset; i < all.size() && page.size() < limit; i++) page.add(all.get(i));
        list.add("videos", page);
        return list;
    }

    private String videoInfo(User user, String videoID) {
        JsonObject video = video(videoID);
        if (video == null) {
            return error(CODE_NOT_FOUND, "no such video");
        }
        long streamerID = video.get("streamerID").getAsLong();
        JsonObject streamer = streamer(streamerID);
        Set<Long> likes = favorites.getOrDefault(videoID, Set.of());
        JsonObject info = new JsonObject();
        info.addProperty("videoID", videoID);
        info.addProperty("streamerID", streamerID);
        info.add("nickname", streamer == null ? null : streamer.get("nickname"));
        info.add("avatar", streamer == null ? null : streamer.get("avatar"));
        info.addProperty("comments", String.valueOf(comments.getOrDefault(videoID, List.of()).size()));
        info.addProperty("favorites", String.valueOf(likes.size()));
        info.addProperty("favoritesNumber", likes.size());
        info.addProperty("favorited", likes.contains(user.suid));
        info.addProperty("followers", followers(JsonParser.parseString("[" + streamerID + "]").getAsJsonArray()).get(String.valueOf(streamerID)).getAsString());
        info.addProperty("subscribed", user.subscriptions.contains(streamerID));
        return ok(info);
    }

    /** Newest first; a page starts after lastID (none or empty: from the newest). */
    private JsonObject commentPage(String videoID, int limit, String lastID) {
        List<JsonObject> all = comments.getOrDefault(videoID, List.of());
        JsonArray page = new JsonArray();
        JsonObject users = new JsonObject();
        boolean started = lastID == null || lastID.isEmpty();
        for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
            JsonObject comment = all.get(i);
            if (!started) {
                started = string(comment, "commentID").equals(lastID);
                continue;
            }
            page.add(comment);
            String userID = string(comment, "userID");
            User author = user(Long.parseLong(userID));
            if (author != null) users.add(userID, commentUser(author));
        }
        JsonObject entity = new JsonObject();
        entity.add("comments", page);
        entity.add("users", users);
        entity.addProperty("count", all.size());
        return entity;
    }

    private JsonObject commentUser(User user) {
        JsonObject info = userInfo(user);
        JsonObject commentUser = new JsonObject();
        commentUser.add("nickname", info.get("nickname"));
        commentUser.add("avatar", info.get("avatar"));
        return commentUser;
    }

    private String createComment(User user, JsonObject body) {
        String videoID = string(body, "videoID");
        String content = string(body, "content");
        if (video(videoID) == null || content == null || content.trim().isEmpty()) {
            return error(CODE_BAD_REQUEST, "no such video or empty comment");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("commentID", "c" + (nextComment++));
        comment.addProperty("userID", String.valueOf(user.suid));
        comment.addProperty("content", content);
        comment.add("second", body.get("second"));
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        comment.addProperty("createdAt", format.format(new java.util.Date()));
        comments.computeIfAbsent(videoID, k -> new ArrayList<>()).add(comment);
        JsonObject users = new JsonObject();
        users.add(String.valueOf(user.suid), commentUser(user));
        JsonObject created = new JsonObject();
        created.add("comment", comment);
        created.add("users", users);
        return ok(created);
    }

    /** Only the author may delete a comment. */
    private String deleteComment(User user, String commentID) {
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject comment : list) {
                if (string(comment, "commentID").equals(commentID)) {
                    if (!string(comment, "userID").equals(String.valueOf(user.suid))) {
                        return error(CODE_BAD_REQUEST, "not your comment");
                    }
                    list.remove(comment);
                    return ok(null);
                }
            }
        }
        return error(CODE_NOT_FOUND, "no such comment");
    }

    private static JsonObject favoriteAnswer(String videoID) {
        JsonObject answer = new JsonObject();
        answer.addProperty("videoID", videoID);
        return answer;
    }

    // ---- helpers ----

    private String image(String name) {
        return baseUrl() + "/files/img/" + name + ".png";
    }

    private static JsonObject language(String text) {
        JsonObject language = new JsonObject();
        language.addProperty("en", text);
        return language;
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return envelope;
    }

    private static String ok(JsonElement data) {
        return envelope(0, "", data).toString();
    }

    private static String error(int code, String message) {
        return envelope(code, message, null).toString();
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 8x8 PNG of one opaque colour taken from seed, so that different names look different. */
    private static byte[] png(int seed) throws IOException {
        int size = 8;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (0x40 + (seed & 0x7f));
                raw[row + 2 + x * 3] = (byte) (0x40 + ((seed >> 8) & 0x7f));
                raw[row + 3 + x * 3] = (byte) (0x40 + ((seed >> 16) & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) compressed.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
