/*
 * Stand-in for the device-token server of com.obterex.device.fingerprint (the real one can't be
 * had here). POST /decdevicetoken {app_id, device_token_type, fp_device_token} gives each token
 * a device id, the same one each time the token comes again: {code:0, data:{fp_device_id}}.
 */
package standin;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceTokenServer extends StandInServer {
    public static DeviceTokenServer instance;

    /** Device ids by token. */
    public final Map<String, String> ids = new LinkedHashMap<>();

    public static String serve(int port) throws Exception {
        instance = new DeviceTokenServer();
        return instance.start(port);
    }

    @Override
    protected Response handle(Request r) throws Exception {
        if (!r.method.equals("POST") || !r.path.equals("/decdevicetoken")) return null;
        JSONObject req = new JSONObject(r.body);
        String token = req.optString("fp_device_token");
        if (token.isEmpty() || req.optString("app_id").isEmpty()) {
            return Response.json(new JSONObject().put("code", 1001).put("msg", "no token or app_id").toString());
        }
        String id;
        synchronized (ids) {
            id = ids.get(token);
            if (id == null) ids.put(token, id = "fpd-" + req.optString("app_id") + "-" + (ids.size() + 1));
        }
        return Response.json(new JSONObject().put("code", 0).put("msg", "ok")
                .put("data", new JSONObject().put("fp_device_id", id)).toString());
    }
}
