/*
 * Stand-in for the account server of com.obterex.sdk.account (FPInfo.ServerUrl; a sign-in
 * service that can't be had here). It keeps apps (id and secret, added by addApp) and accounts
 * (uid, session, device, roles). POST /<ApiVersion>/account/{login,verify,bind,switch}, signed
 * as AccountInternal signs (AUTH = HMAC-SHA256 of the body under the app's secret, Sec-Tag =
 * <app_id>-<ApiVersion>), answers {code, msg, data}; GET .../account/usercenter shows the
 * account's page.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountServer extends StandInServer {
    public static AccountServer instance;

    private static final Pattern PATH = Pattern.compile("/([^/]+)/account/(\\w+)");

    /** Secrets by app id. */
    public final Map<String, String> apps = new LinkedHashMap<>();
    /** Accounts by uid: {uid, session, device_id, privacy_agree, roles}. */
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    /** The current account's uid of each device. */
    public final Map<String, String> devices = new LinkedHashMap<>();

    public static String serve(int port) throws Exception {
        instance = new AccountServer();
        return instance.start(port);
    }

    /** Registers an app with its secret on the running server. */
    public static void addApp(String appId, String secret) {
        instance.apps.put(appId, secret);
    }

    private static Response answer(int code, String msg, JSONObject data) throws Exception {
        return Response.json(new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data).toString());
    }

    @Override
    protected synchronized Response handle(Request r) throws Exception {
        Matcher m = PATH.matcher(r.path);
        if (!m.matches()) return null;
        String version = m.group(1), api = m.group(2);
        if (r.method.equals("GET") && api.equals("usercenter")) return userCenter(r.query);
        if (!r.method.equals("POST")) return null;
        JSONObject req = new JSONObject(r.body);
        String appId = req.optString("app_id");
        String secret = apps.get(appId);
        if (secret == null || !PopupServer.hmacHex(secret, r.body).equals(r.header("AUTH"))
                || !(appId + "-" + version).equals(r.header("Sec-Tag"))) {
            return new Response(401, "application/json; charset=utf-8",
                    new JSONObject().put("code", 401).put("msg", "bad signature").toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject account = accounts.get(req.optString("uid"));
        boolean signedIn = account != null && !req.optString("session").isEmpty()
                && account.optString("session").equals(req.optString("session"));
        String device = text(req, "device_id");
        switch (api) {
            case "login":
                if (!signedIn) {
                    account = accounts.get(devices.get(device));
                    if (account == null || device.isEmpty()) account = create(device);
                    account.put("session", UUID.randomUUID().toString());
                }
                account.put("privacy_agree", req.optBoolean("privacy_agree"));
                return answer(0, "ok", account);
            case "verify":
                return signedIn ? answer(0, "ok", account) : answer(1002, "not signed in", null);
            case "bind":
                if (!signedIn) return answer(1002, "not signed in", null);
                account.getJSONArray("roles").put(new JSONObject().put("role_id", text(req, "role_id"))
                        .put("role_name", text(req, "role_name")).put("server_id", text(req, "server_id"))
                        .put("avatar_url", text(req, "avatar_url")));
                return answer(0, "ok", account);
            case "switch":
                if (signedIn) account.put("session", "");
                JSONObject next = create(device);
                next.put("session", UUID.randomUUID().toString());
                return answer(0, "ok", next);
            default:
                return null;
        }
    }

    /** A value as sent, empty when it is missing or JSON null. */
    private static String text(JSONObject req, String key) {
        return req.isNull(key) ? "" : req.optString(key);
    }

    private JSONObject create(String device) throws Exception {
        String uid = String.valueOf(100001 + accounts.size());
        JSONObject account = new JSONObject().put("uid", uid).put("device_id", device).put("roles", new JSONArray());
        accounts.put(uid, account);
        if (!device.isEmpty()) devices.put(device, uid);
        return account;
    }

    private Response userCenter(String query) throws Exception {
        Map<String, String> q = new LinkedHashMap<>();
        if (query != null) for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(java.net.URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? java.net.URLDecoder.decode(p[1], "UTF-8") : "");
        }
        JSONObject account = accounts.get(q.get("uid"));
        if (account == null) return Response.notFound();
        StringBuilder roles = new StringBuilder();
        JSONArray list = account.getJSONArray("roles");
        for (int i = 0; i < list.length(); i++) {
            JSONObject role = list.getJSONObject(i);
            roles.append("<li>").append(role.optString("role_name")).append(" (").append(role.optString("server_id")).append(")</li>");
        }
        return Response.html("<!DOCTYPE html><html><body style=\"background:#fff;font-family:sans-serif\"><h3>Account "
                + account.optString("uid") + "</h3><ul>" + roles + "</ul><a href=\"/fp_closeH5View\">Close</a></body></html>");
    }
}
