/*
 * Stand-in for the privacy server of com.lorlabex.privacy (a service of the SDK's maker that can't
 * be had here): an HTTP server on 127.0.0.1. It keeps the CN privacy config that was last
 * published (publish, as the operators would) and answers GET /api/privacy/cn with it,
 * {"code":0,"ret":config}, or {"code":1,..} while none is published; a config without a
 * "timestamp" gets the publishing time in seconds. GET /privacy/<name> gives the document <name>
 * as a small HTML page.
 */
package standin;

import org.json.JSONObject;

public class PrivacyServer extends StandInServer {
    public static PrivacyServer instance;

    private volatile JSONObject config;

    /** Creates, starts and stores the server (port 0: any free port); returns its base URL. */
    public static String serve(int port) throws Exception {
        instance = new PrivacyServer();
        return instance.start(port);
    }

    /** Makes configJson (version, timestamp, content, sub_content, privacy) the current config. */
    public void publish(String configJson) throws Exception {
        JSONObject next = new JSONObject(configJson);
        if (!next.has("timestamp")) next.put("timestamp", System.currentTimeMillis() / 1000);
        config = next;
    }

    @Override
    protected Response handle(Request request) throws Exception {
        if (request.path.equals("/api/privacy/cn")) {
            JSONObject current = config;
            if (current == null) return Response.json(new JSONObject().put("code", 1).put("message", "no privacy config").toString());
            return Response.json(new JSONObject().put("code", 0).put("ret", current).toString());
        }
        if (request.path.startsWith("/privacy/")) {
            String name = request.path.substring("/privacy/".length());
            return Response.html("<html><body><h1>" + name + "</h1></body></html>");
        }
        return null;
    }
}
