/*
 * Stand-in for the CMS server of com.lorlabex.cms (the game's content server can't be had here):
 * HTTP on 127.0.0.1. /api/cms/initCms answers a player's news tabs (with a red dot until the
 * player has loaded the tab's page), the activities, and the popups that the player has not read;
 * /api/cms/setPopupIsRead marks a popup as read for the player; both need gameid and uid. Every
 * other path is a plain page (tab, details, popup, activity, gift list) showing the parameters it
 * was sent; a popup page links to the routes that the popup window handles. What a player has
 * loaded and read is taken from the kept requests.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CmsServer extends StandInServer {
    public static CmsServer instance;

    /** The news tabs' pages. */
    public final List<String> tabs = new CopyOnWriteArrayList<>(Arrays.asList("/news", "/notice"));
    /** The activities offered (server id, which is also the page's type and path). */
    public final List<String> activities = new CopyOnWriteArrayList<>(Arrays.asList("activity", "anniversary"));
    /** The popups for every player; a popup's id is its page's path. */
    public final List<String> popups = new CopyOnWriteArrayList<>(Arrays.asList("/popup/1", "/popup/2"));

    /** Creates, starts and stores the server (port 0: any free port); returns its base URL. */
    public static String serve(int port) throws IOException {
        instance = new CmsServer();
        return instance.start(port);
    }

    @Override
    protected Response handle(Request request) throws Exception {
        Map<String, String> query = query(request.query);
        if (!request.path.startsWith("/api/")) {
            return Response.html(page(request.path, query));
        }
        String uid = query.get("uid");
        if (uid == null || uid.isEmpty() || query.get("gameid") == null || query.get("gameid").isEmpty()) {
            return Response.json(new JSONObject().put("code", 1).put("message", "gameid and uid are needed").toString());
        }
        if (request.path.equals("/api/cms/initCms")) {
            return Response.json(new JSONObject().put("code", 0).put("data", initCms(uid)).toString());
        }
        if (request.path.equals("/api/cms/setPopupIsRead")) {
            return Response.json(new JSONObject().put("code", 0).toString());
        }
        return Response.notFound();
    }

    private JSONObject initCms(String uid) throws JSONException {
        JSONArray tabInfos = new JSONArray();
        for (String tab : tabs) {
            tabInfos.put(new JSONObject().put("path", tab).put("hasRedDot", !sent(tab, uid, null)));
        }
        JSONArray unread = new JSONArray();
        for (String popup : popups) {
            if (!sent("/api/cms/setPopupIsRead", uid, popup)) unread.put(popup);
        }
        JSONObject activityInfos = new JSONObject();
        for (String type : activities) {
            activityInfos.put(type, activity(type));
        }
        return new JSONObject()
                .put("activityBaseUrl", baseUrl())
                .put("tabs", tabInfos)
                .put("activityInfos", activityInfos)
                .put("personalGiftInfos", new JSONObject().put("prg", activity("prg")))
                .put("popups", unread)
                .put("isExistGiftBag", true);
    }

    private static JSONObject activity(String type) throws JSONException {
        return new JSONObject().put("isShowEntrance", true).put("type", type).put("path", "/" + type);
    }

    /** Whether uid has requested path (with popup_id popupId, when given). */
    private boolean sent(String path, String uid, String popupId) {
        synchronized (requests) {
            for (Request r : requests) {
                Map<String, String> q = query(r.query);
                if (r.path.equals(path) && uid.equals(q.get("uid")) && (popupId == null || popupId.equals(q.get("popup_id")))) return true;
            }
        }
        return false;
    }

    private static String page(String path, Map<String, String> query) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(path)).append("</title></head><body style=\"background:#fff8e0;color:#202020\"><h1>")
                .append(escape(path)).append("</h1><ul>");
        for (Map.Entry<String, String> e : query.entrySet()) {
            html.append("<li>").append(escape(e.getKey())).append(": ").append(escape(e.getValue())).append("</li>");
        }
        html.append("</ul>");
        if (path.startsWith("/popup/")) {
            html.append("<p><a href=\"/toGiftList?popup_button=Gifts\">Gifts</a> ")
                    .append("<a href=\"/openActivity?type=activity&amp;popup_button=Go&amp;query=popup\">Activity</a> ")
                    .append("<a href=\"/paramsForFront?query=shop\">Shop</a> ")
                    .append("<a href=\"/videoStatus?soundStatus=0\">Mute</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                // A value that is not percent-encoded, as buildUrl sends some, is kept as it came.
                map.put(key, value);
            }
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
