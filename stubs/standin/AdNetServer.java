package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad network server of the aggregation SDK (com.tortelix.jhsdk):
 * - https://api.adnet.example/v2/sdk?slot=..&format=..: the slot's config from {@link #TABLE}, the
 *   networks in priority order with their ids, or error_code 4004 for a slot it does not know;
 * - the https report hosts of jhsdk's Constant (c, r, i, vp, vcp, ve, vl, vs, ail .r.adnet.example):
 *   every report is recorded in {@link #reports} and answered with {};
 * - http://sdk.adnet.example/ad?network=..&code=..&count=..: the ad endpoint the network SDK
 *   stand-ins (SdkAdClient) load from; a code id no table entry of that network names is an error,
 *   one containing "nofill" gets an empty ad list, and one containing "norender", "noverify" or
 *   "noshow" gets ads marked to fail that step (render, reward verify, show).
 * Config and report requests come over TLS (StandInServer's tunnel); any that came in plain HTTP
 * is listed in {@link #cleartext}.
 */
public final class AdNetServer {
    public static final String CONFIG_HOST = "api.adnet.example";
    public static final String SDK_HOST = "sdk.adnet.example";
    public static final String[] REPORT_PREFIXES = {"c", "r", "i", "vp", "vcp", "ve", "vl", "vs", "ail"};

    /**
     * slot (the manifest meta-data values; the *_own, *_sigmob, *_mtg, *_no* ones only tests use) |
     * format | networks as na:priority[:code]. The code (placement id) defaults to na_slot_format
     * (slot_format for the own network, whose SSP stand-in serves slot ids starting with "slot_");
     * "-" is an empty one, which that network's SDK rejects. gdt is a network this app packages
     * no SDK for.
     */
    static final String[] TABLE = {
            "slot_splash|spread|snssdk:1 tortelix:2 sigmob:3",
            "slot_splash_own|spread|tortelix:1",
            "slot_splash_sigmob|spread|sigmob:1",
            "slot_home_bar|banner|snssdk:1 tortelix:2",
            "slot_home_bar_own|banner|tortelix:1",
            "slot_inter|instl|snssdk:1 tortelix:2",
            "slot_inter_own|instl|tortelix:1",
            "slot_home_bar_nofill|banner|snssdk:1 tortelix:2",
            "slot_home_bar_norender|banner|snssdk:1 tortelix:2",
            "slot_inter_nofill|instl|snssdk:1 tortelix:2",
            "slot_video_noverify|rewardvideo|snssdk:1",
            "slot_video_mtg_noshow|rewardvideo|rayjump:1",
            "slot_video_gg_1|rewardvideo|snssdk:1 tortelix:2 rayjump:3 sigmob:4 oneway:5",
            "slot_video_gg_3|rewardvideo|tortelix:1 snssdk:2",
            "slot_video_gg_4|rewardvideo|rayjump:1 snssdk:2",
            "slot_video_gg_5|rewardvideo|sigmob:1 snssdk:2",
            "slot_video_gg_7|rewardvideo|oneway:1 snssdk:2",
            "slot_video_gg_8|rewardvideo|gdt:1 snssdk:2",
            "slot_video_gg_10|rewardvideo|snssdk:1:- rayjump:2",
            "slot_video_gg_12|rewardvideo|sigmob:3 oneway:2 snssdk:1",
            "slot_video_gg_13|rewardvideo|gdt:1 snssdk:2:-",
            "slot_video_gg_14|rewardvideo|tortelix:1:- snssdk:2",
            "slot_video_gg_15|rewardvideo|snssdk:1 tortelix:2",
            "slot_video_gg_17|rewardvideo|snssdk:1 tortelix:2",
            "slot_video_gg_18|rewardvideo|snssdk:1 tortelix:2",
            "slot_video_gg_19|rewardvideo|snssdk:1 rayjump:2",
            "slot_video_gg_20|rewardvideo|snssdk:1 sigmob:2",
            "slot_video_gg_21|rewardvideo|snssdk:1 oneway:2",
            "slot_video_gg_22|rewardvideo|snssdk:1 tortelix:2",
            "slot_video_gg_31|rewardvideo|snssdk:1 tortelix:2",
            "slot_video_teshulunpankaiqi|rewardvideo|snssdk:1 tortelix:2",
            "slot_bigimage_gg_2|native|snssdk:1 rayjump:2 tortelix:3",
            "slot_bigimage_gg_9|native|tortelix:1:- snssdk:2",
            "slot_bigimage_own|native|tortelix:1",
            "slot_bigimage_mtg|native|rayjump:1",
            "tt_fullscreen_1|fullscreenvideo|snssdk:1:tt_fullscreen_1",
            "tt_fullscreen_2|fullscreenvideo|snssdk:1:tt_fullscreen_2",
            "tt_fullscreen_splash|fullscreenvideo|snssdk:1:tt_fullscreen_splash",
            "slot_bigimage_gg_2|tempnative|snssdk:1",
            "slot_bigimage_gg_6|tempnative|snssdk:1",
            "slot_bigimage_gg_9|tempnative|snssdk:1",
            "slot_bigimage_gg_11|tempnative|snssdk:1",
            "slot_bigimage_gg_16|tempnative|snssdk:1",
            "slot_bigimage_gg_23|tempnative|snssdk:1",
            "slot_bigimage_gg_24|tempnative|snssdk:1",
            "slot_bigimage_gg_25|tempnative|snssdk:1",
            "slot_bigimage_gg_26|tempnative|snssdk:1",
            "slot_bigimage_gg_27|tempnative|snssdk:1",
            "slot_bigimage_gg_28|tempnative|snssdk:1",
            "slot_bigimage_gg_29|tempnative|snssdk:1",
            "slot_bigimage_gg_30|tempnative|snssdk:1",
            "slot_bigimage_gg_32|tempnative|snssdk:1",
            "slot_bigimage_gg_33|tempnative|snssdk:1",
            "slot_bigimage_gg_34|tempnative|snssdk:1",
    };

    /** App ids per network: bytedance's is TT_APP_ID, the own network's TORTELIX_APP_KEY. */
    static final String[][] APPS = {
            {"snssdk", "tt_app_game_m"}, {"tortelix", "app_game_m"}, {"rayjump", "mtg_app_1"},
            {"sigmob", "wind_app_1"}, {"oneway", "ow_publish_1"}, {"gdt", "gdt_app_1"},
    };

    /** Reports received, in order: host prefix (c, r, i, ...) and query parameters. */
    public static final List<JSONObject> reports = new ArrayList<>();

    /** Config and report requests that came without TLS: host and path. */
    public static final List<String> cleartext = new CopyOnWriteArrayList<>();

    private static int requestSeq;

    private AdNetServer() {
    }

    public static void install() throws Exception {
        StandInServer.start();
        StandInServer.route(CONFIG_HOST, request -> {
            if (!request.tls) {
                cleartext.add(request.host + request.path);
            }
            return StandInServer.Response.json(config(request.params.get("slot"), request.params.get("format")).toString());
        });
        for (final String prefix : REPORT_PREFIXES) {
            StandInServer.route(prefix + ".r." + "adnet.example", request -> {
                if (!request.tls) {
                    cleartext.add(request.host + request.path);
                }
                JSONObject report = new JSONObject(request.params).put("report", prefix);
                synchronized (reports) {
                    reports.add(report);
                }
                System.out.println("[adnet report " + prefix + "] " + request.params);
                return StandInServer.Response.json("{}");
            });
        }
        StandInServer.route(SDK_HOST, request -> StandInServer.Response.json(
                ads(request.params.get("network"), request.params.get("code"), request.params.get("count")).toString()));
    }

    /** The report kinds (host prefixes) received for a slot, in order. */
    public static List<String> reportsFor(String slot) {
        List<String> kinds = new ArrayList<>();
        synchronized (reports) {
            for (JSONObject r : reports) {
                if (slot.equals(r.optString("slot"))) {
                    kinds.add(r.optString("report"));
                }
            }
        }
        return kinds;
    }

    static JSONObject config(String slot, String format) throws Exception {
        JSONObject body = new JSONObject().put("request_str", "req-" + (++requestSeq));
        String[] row = row(slot, format);
        if (row == null) {
            return body.put("error_code", 4004).put("message", "unknown slot " + slot + " format " + format);
        }
        JSONArray ads = new JSONArray();
        for (String entry : row[2].split(" ")) {
            String[] e = entry.split(":");
            String na = e[0];
            String code = e.length > 2 ? ("-".equals(e[2]) ? "" : e[2])
                    : ("tortelix".equals(na) ? "" : na + "_") + slot + "_" + format;
            String other = "rayjump".equals(na) ? "mtg_key_1" : "sigmob".equals(na) ? "wind_key_1" : "";
            if ("rayjump".equals(na) && "native".equals(format)) {
                // mintegral native reads the app key from current_key and the unit from other_key
                String unit = code;
                code = other;
                other = unit;
            }
            boolean tall = format.endsWith("video") || "spread".equals(format);
            ads.put(new JSONObject().put("na", na).put("mark", na).put("priority", Integer.parseInt(e[1]))
                    .put("union_app_id", app(na)).put("union_app_name", "game_m")
                    .put("current_key", code).put("other_key", other)
                    .put("w", tall ? 1080 : "banner".equals(format) ? 640 : 690)
                    .put("h", tall ? 1920 : "banner".equals(format) ? 100 : 388).put("count", 1));
        }
        return body.put("error_code", 0).put("message", "ok").put("ads", ads);
    }

    static JSONObject ads(String network, String code, String count) throws Exception {
        String format = null;
        for (String row : TABLE) {
            String[] r = row.split("\\|");
            JSONArray entries = config(r[0], r[1]).getJSONArray("ads");
            for (int i = 0; i < entries.length(); i++) {
                JSONObject e = entries.getJSONObject(i);
                if (e.getString("na").equals(network) && code != null && !code.isEmpty()
                        && (code.equals(e.getString("current_key")) || code.equals(e.getString("other_key"))
                        || code.equals(e.getString("union_app_id")))) {
                    format = r[1];
                }
            }
        }
        if (format == null) {
            return new JSONObject().put("code", 40001).put("msg", "unknown code id '" + code + "' for " + network);
        }
        JSONArray ads = new JSONArray();
        int n = code.contains("nofill") ? 0 : count == null ? 1 : Math.max(1, Integer.parseInt(count));
        for (int i = 1; i <= n; i++) {
            ads.put(new JSONObject().put("id", code + "-" + i).put("title", network + " ad " + i + " for " + code)
                    .put("desc", "stand-in " + format + " ad").put("icon", "http://" + SDK_HOST + "/img/" + code + "/icon.png")
                    .put("image", "http://" + SDK_HOST + "/img/" + code + "/" + i + ".png")
                    .put("video", format.endsWith("video")).put("duration_ms", 3000).put("render", !code.contains("norender"))
                    .put("verify", !code.contains("noverify")).put("show", !code.contains("noshow")));
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("ads", ads);
    }

    private static String[] row(String slot, String format) {
        for (String row : TABLE) {
            String[] r = row.split("\\|");
            if (r[0].equals(slot) && r[1].equals(format)) {
                return r;
            }
        }
        return null;
    }

    private static String app(String na) {
        for (String[] a : APPS) {
            if (a[0].equals(na)) {
                return a[1];
            }
        }
        return "";
    }
}
