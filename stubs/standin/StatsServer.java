package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Stand-in for the statistics server (http://stats.example): decodes the Base64 JSON batch in the
 * query parameter "s", keeps the batches and their events, and answers 200, or the status it was
 * told to answer with.
 */
public final class StatsServer {
    public static final String HOST = "stats.example";
    public static final List<JSONObject> batches = new ArrayList<>();
    public static volatile int replyStatus = 200;

    private StatsServer() {
    }

    public static void install() throws Exception {
        StandInServer.start();
        StandInServer.route(HOST, request -> {
            String s = request.params.get("s");
            if (s == null) {
                return StandInServer.Response.text(400, "missing s");
            }
            byte[] json = Base64.getDecoder().decode(s.replace(' ', '+').replaceAll("\\s", ""));
            JSONObject batch = new JSONObject(new String(json, StandardCharsets.UTF_8));
            synchronized (batches) {
                batches.add(batch);
            }
            System.out.println("[stats.example] " + batch.getJSONArray("events").length()
                    + " events from " + batch.optString("bundleid") + ": " + batch.getJSONArray("events"));
            return StandInServer.Response.text(replyStatus, replyStatus == 200 ? "ok" : "error");
        });
    }

    /** The names of every event received so far, in order. */
    public static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        synchronized (batches) {
            for (JSONObject batch : batches) {
                JSONArray events = batch.optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) {
                    names.add(events.optJSONObject(i).optString("eid"));
                }
            }
        }
        return names;
    }
}
