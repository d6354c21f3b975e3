/*
 * Stand-in for the aliyun SLS log service behind the endpoint AliYunLogUtil names
 * (game-public.cn-beijing.log.aliyuncs.com), reached through StandInServer's proxy setting, over
 * TLS for the https endpoint. It takes POST /logstores/<store>/shards/lb with a signed JSON log
 * group, keeps each accepted post in RECEIVED (whose tls says whether it came over TLS) and answers
 * 200 with a request id; a post without logs or signature gets 400.
 */
package standin;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LogServer {

    public static final String HOST = "game-public.cn-beijing.log.aliyuncs.com";

    /** The accepted posts, in order. */
    public static final List<StandInServer.Request> RECEIVED = new CopyOnWriteArrayList<>();

    private LogServer() {
    }

    public static void install() throws Exception {
        StandInServer.start();
        StandInServer.route(HOST, LogServer::handle);
    }

    private static StandInServer.Response handle(StandInServer.Request request) {
        String auth = request.header("Authorization");
        String error = null;
        if (!"POST".equals(request.method) || !request.path.matches("/logstores/[^/]+/shards/lb")) {
            error = "no such api: " + request.method + " " + request.path;
        } else if (auth == null || !auth.startsWith("LOG ")) {
            error = "Unauthorized";
        } else {
            try {
                if (new JSONObject(request.bodyText()).getJSONArray("__logs__").length() == 0) {
                    error = "empty log group";
                }
            } catch (Exception e) {
                error = "PostBodyInvalid: " + e.getMessage();
            }
        }
        if (error != null) {
            return StandInServer.Response.text(400, error);
        }
        RECEIVED.add(request);
        System.out.println("[log server] " + request.path + " " + request.bodyText());
        StandInServer.Response response = new StandInServer.Response(200, null, null);
        response.headers.put("x-log-requestid", UUID.randomUUID().toString());
        return response;
    }
}
