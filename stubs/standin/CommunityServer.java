/*
 * Stand-in for the community server of com.lorlabex.sdk_community (baseUrl / baseUrlV2 of its
 * config; a service of the SDK's maker that can't be had here): an HTTP server on 127.0.0.1.
 * It signs players in (POST .../api/init, a form with gameUid) and keeps the pictures
 * uploaded to it (POST .../api/community/vertical/dynamic/batchUpload, a multipart form with
 * apiKey, apiSecret and files). /api/init answers the player's entrance data: how many pictures
 * the community holds ("dynamics"). The upload answers the URLs under which it keeps the pictures.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunityServer extends StandInServer {
    public static CommunityServer instance;

    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    /** The URLs of the pictures uploaded so far. */
    public final List<String> pictures = new ArrayList<>();
    public static String serve(int port) throws Exception {
        instance = new CommunityServer();
        return instance.start(port);
    }

    private static Response answer(int code, String message, Object data) throws Exception {
        return Response.json(new JSONObject().put("code", code).put("message", message).put("data", data == null ? JSONObject.NULL : data).toString());
    }

    @Override
    protected synchronized Response handle(Request r) throws Exception {
        if (!r.method.equals("POST")) return null;
        if (r.path.endsWith("/api/init")) {
            String gameUid = form(r.body).get("gameUid");
            if (gameUid == null || gameUid.isEmpty()) return answer(1001, "gameUid missing", null);
            return answer(0, "ok", new JSONObject().put("dynamics", pictures.size()));
        }
        if (r.path.endsWith("/api/community/vertical/dynamic/batchUpload")) {
            Map<String, String> fields = new HashMap<>();
            List<String> files = new ArrayList<>();
            multipart(r, fields, files);
            if (fields.getOrDefault("apiKey", "").isEmpty()) return answer(1002, "apiKey missing", null);
            if (files.isEmpty()) return answer(1003, "no files", null);
            JSONArray urls = new JSONArray();
            for (String name : files) {
                String url = baseUrl() + "/files/" + (pictures.size() + 1) + "/" + name;
                pictures.add(url);
                urls.put(url);
            }
            return answer(0, "ok", urls);
        }
        return null;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** Text fields go into fields, the file names of file parts into files. */
    private static void multipart(Request r, Map<String, String> fields, List<String> files) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + type.substring(at + "boundary=".length());
        for (String part : r.body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher m = DISPOSITION.matcher(part.substring(0, split));
            if (!m.find()) continue;
            if (m.group(2) != null) {
                files.add(m.group(2));
            } else {
                String value = part.substring(split + 4);
                fields.put(m.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
    }
}
