/*
 * Stand-in for the popup server of com.obterex.popupuniversal (the real one can't be had here).
 * It keeps events and their popups (added by addPopup), answers POST /sdk/event/list and
 * /sdk/event/detail from them once the request's signature checks out (AUTH = HMAC-SHA256 of
 * the body under the shared secret, Sec-Tag = <game_project>-v1, as ApiManager signs), and
 * serves each popup's page at /popup/<popups_id>.html.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PopupServer extends StandInServer {
    public static PopupServer instance;

    /** The shared signing secret (the key ApiManager signs with). */
    public String secret = "YOUR_HMAC_SECRET";
    /** Popups by event id, each as the detail answer lists it. */
    public final Map<String, JSONArray> events = new LinkedHashMap<>();

    public static String serve(int port) throws Exception {
        instance = new PopupServer();
        return instance.start(port);
    }

    /** Adds a popup to an event of the running server. */
    public static void addPopup(String eventId, String popupsId, String showInterval) throws Exception {
        JSONObject popup = new JSONObject()
                .put("popups_id", popupsId)
                .put("show_interval", showInterval)
                .put("content", "Popup " + popupsId + " of event " + eventId)
                .put("callback_type", 1)
                .put("callback_url", "game://event/" + eventId + "/" + popupsId)
                .put("popups_url", instance.baseUrl() + "/popup/" + popupsId + ".html");
        synchronized (instance.events) {
            JSONArray list = instance.events.get(eventId);
            if (list == null) instance.events.put(eventId, list = new JSONArray());
            list.put(popup);
        }
    }

    static String hmacHex(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static Response answer(int status, int code, String msg, JSONObject data) throws Exception {
        byte[] body = new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data)
                .toString().getBytes(StandardCharsets.UTF_8);
        return new Response(status, "application/json; charset=utf-8", body);
    }

    @Override
    protected Response handle(Request r) throws Exception {
        if (r.method.equals("GET") && r.path.startsWith("/popup/") && r.path.endsWith(".html")) {
            return page(r.path.substring("/popup/".length(), r.path.length() - ".html".length()));
        }
        if (!r.method.equals("POST") || !r.path.startsWith("/sdk/event/")) return null;
        JSONObject req = new JSONObject(r.body);
        String project = req.optString("game_project");
        if (!hmacHex(secret, r.body).equals(r.header("AUTH")) || !(project + "-v1").equals(r.header("Sec-Tag"))) {
            return answer(401, 401, "bad signature", null);
        }
        synchronized (events) {
            if (r.path.equals("/sdk/event/list")) {
                return answer(200, 0, "ok", new JSONObject().put("event_ids", new JSONArray(events.keySet())));
            }
            if (r.path.equals("/sdk/event/detail")) {
                JSONArray list = events.get(req.optString("event_id"));
                return answer(200, 0, "ok", new JSONObject().put("popups_list", list == null ? new JSONArray() : list));
            }
        }
        return null;
    }

    /** The page of one popup: its content, a BI track, a game event and a close link. */
    private Response page(String popupsId) throws Exception {
        JSONObject popup = null;
        synchronized (events) {
            for (JSONArray list : events.values())
                for (int i = 0; i < list.length(); i++)
                    if (popupsId.equals(list.optJSONObject(i).optString("popups_id"))) popup = list.optJSONObject(i);
        }
        if (popup == null) return Response.notFound();
        String track = JSONObject.quote(new JSONObject().put("track_data", new JSONObject().put("type", "click").put("windows_id", popupsId).toString()).toString());
        String event = JSONObject.quote(new JSONObject().put("event_data", new JSONObject().put("callback_url", popup.optString("callback_url")).toString()).toString());
        return Response.html("<!DOCTYPE html><html><body style=\"background:#fff;font-family:sans-serif;text-align:center\">"
                + "<h3>" + popup.optString("content") + "</h3>"
                + "<button onclick='FunH5SDK.call(\"bi_track\", " + track.replace("'", "&#39;") + ")'>Track</button> "
                + "<button onclick='FunH5SDK.call(\"event\", " + event.replace("'", "&#39;") + ")'>Go</button> "
                + "<a href=\"/fp_closeH5View\">Close</a></body></html>");
    }
}
