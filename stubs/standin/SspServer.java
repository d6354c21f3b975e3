/*
 * Stand-in for the SSP ad server of com.tortelix.ad (api.ssp-host.example) and the hosts of the
 * URLs it hands out: files.ssp-host.example (video, images, the ad app's APK; Content-Length and Range),
 * click.ssp-host.example (GDT-style click resolve), track.ssp-host.example (tracker hits,
 * recorded) and landing.ssp-host.example (landing pages). Reached through StandInServer's proxy
 * setting. Ads are built from the request: the ad_type decides the format (media: video ad,
 * others: image ad), the slot id the interaction (a slot containing "download" gives an APK ad,
 * served without Content-Length if it also contains "chunked";
 * "gdt" an APK ad behind a click resolve, "deeplink" a deeplink ad, "none" no action, else a
 * landing page; "broken" a video the file host doesn't have). A slot not starting with "slot_"
 * gets the "no ad" error.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class SspServer {
    public static final String FILES = "http://files.ssp-host.example";
    public static final String TRACK = "http://track.ssp-host.example";
    public static final int NO_AD = 40001;
    public static final String APP_PACKAGE = "com.example.adapp";

    /** Ad request bodies (JSON) in arrival order. */
    public static final List<String> adRequests = Collections.synchronizedList(new ArrayList<String>());
    /** Tracker hits as "path?query", e.g. "/click/slot_x-1?t=...". */
    public static final List<String> trackerHits = Collections.synchronizedList(new ArrayList<String>());
    /** File requests as "path range", range "-" when none. */
    public static final List<String> fileRequests = Collections.synchronizedList(new ArrayList<String>());

    private static final AtomicInteger ids = new AtomicInteger();
    private static final Gson GSON = new Gson();
    private static final byte[] VIDEO = new byte[64 * 1024];
    /** The APK of the ad's app (APP_PACKAGE), packaged by the build from adapp/AndroidManifest.xml. */
    private static final byte[] APK;

    static {
        for (int i = 0; i < VIDEO.length; i++) {
            VIDEO[i] = (byte) (i * 31 + 7);
        }
        try {
            APK = Files.readAllBytes(Paths.get(SspServer.class.getResource("adapp.apk").toURI()));
        } catch (Exception e) {
            throw new IllegalStateException("standin/adapp.apk is made by scripts/android-build.sh", e);
        }
    }

    private SspServer() {
    }

    /** Starts the shared stand-in server, registers the SSP hosts and clears what was recorded. */
    public static void install() throws Exception {
        StandInServer.start();
        adRequests.clear();
        trackerHits.clear();
        fileRequests.clear();
        StandInServer.route("api.ssp-host.example", SspServer::adRequest);
        StandInServer.route("files.ssp-host.example", SspServer::file);
        StandInServer.route("click.ssp-host.example", SspServer::clickResolve);
        StandInServer.route("track.ssp-host.example", request -> {
            trackerHits.add(request.path + (request.query == null ? "" : "?" + request.query));
            return StandInServer.Response.text(200, "ok");
        });
        StandInServer.route("landing.ssp-host.example", request -> new StandInServer.Response(200,
                "text/html; charset=utf-8", ("<html><head><title>landing</title></head><body>" + request.path
                + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /** Tracker hits whose path starts with "/" + event + "/". */
    public static List<String> hits(String event) {
        List<String> list = new ArrayList<>();
        synchronized (trackerHits) {
            for (String hit : trackerHits) {
                if (hit.startsWith("/" + event + "/")) {
                    list.add(hit);
                }
            }
        }
        return list;
    }

    private static StandInServer.Response adRequest(StandInServer.Request request) {
        adRequests.add(request.bodyText());
        JsonObject body = new JsonParser().parse(request.bodyText()).getAsJsonObject();
        String slot = body.has("slot_id") && !body.get("slot_id").isJsonNull() ? body.get("slot_id").getAsString() : "";
        String adType = body.has("ad_type") ? body.get("ad_type").getAsString() : "";
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("request_id", "req-" + ids.incrementAndGet());
        response.put("reuqi", response.get("request_id"));
        if (!slot.startsWith("slot_")) {
            response.put("error_code", NO_AD);
            response.put("message", "no ad");
            response.put("total_num", 0);
            response.put("ads", new ArrayList<>());
            return StandInServer.Response.json(GSON.toJson(response));
        }
        response.put("error_code", 0);
        response.put("message", "");
        response.put("total_num", 1);
        response.put("expiration_time", System.currentTimeMillis() + 3600_000L);
        response.put("ads", Collections.singletonList(ad(slot, "media".equals(adType))));
        return StandInServer.Response.json(GSON.toJson(response));
    }

    private static Map<String, Object> ad(String slot, boolean video) {
        String id = slot + "-" + ids.incrementAndGet();
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("ad_id", id);
        ad.put("title", "Ad " + id);
        ad.put("description", "Description of " + id);
        ad.put("app_name", "AdApp" + ids.get());
        ad.put("app_package", APP_PACKAGE);
        ad.put("button_text", "");
        ad.put("icon_src", FILES + "/img/icon.png");
        ad.put("mob_adlogo", FILES + "/img/logo.png");
        ad.put("mob_adtext", "广告");
        ad.put("image_src", Collections.singletonList(FILES + "/img/" + id + ".png"));
        String landing = "http://landing.ssp-host.example/page/" + id;
        int interaction = 1;
        String clickUrl = landing + "?t=__CLICK_TIME__";
        if (slot.contains("none")) {
            interaction = 0;
        } else if (slot.contains("gdt")) {
            interaction = 2;
            ad.put("special_download", true);
            clickUrl = "http://click.ssp-host.example/gdt/" + id;
        } else if (slot.contains("download")) {
            interaction = 2;
            clickUrl = FILES + "/apk/" + id + ".apk";
        } else if (slot.contains("deeplink")) {
            interaction = 3;
            ad.put("deeplink_url", "adapp://open/" + id);
        }
        ad.put("interaction_type", interaction);
        ad.put("click_url", clickUrl);
        ad.put("html_snippet", "");
        ad.put("is_download_middle_page", false);
        if (video) {
            ad.put("video_url", FILES + "/video/" + (slot.contains("broken") ? "missing-" : "") + id + ".mp4");
            ad.put("video_duration", 15);
            ad.put("video_clickable", true);
        }
        String macros = "?t=__CLICK_TIME__&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"
                + "&dxi=__DOWN_X_INT__&dyi=__DOWN_Y_INT__&uxi=__UP_X_INT__&uyi=__UP_Y_INT__";
        for (String event : Arrays.asList("impress", "click", "deeplink_click", "deeplink_success", "deeplink_fail",
                "startdown", "downsucc", "startinstall", "installsucc", "appactive", "video_play",
                "video_complete", "video_pause", "video_continue", "video_mute", "video_unmute",
                "video_error", "video_pageclose")) {
            String query = event.endsWith("click") ? macros
                    : Arrays.asList("startdown", "downsucc", "installsucc").contains(event) ? "?clickid=__CLICKID__" : "";
            ad.put("report_" + event, Collections.singletonList(TRACK + "/" + event + "/" + id + query));
        }
        List<Map<String, Object>> percentage = new ArrayList<>();
        for (int second : new int[]{1, 3}) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("second", second);
            p.put("urls", Collections.singletonList(TRACK + "/video_percentage/" + id + "?s=" + second));
            percentage.add(p);
        }
        ad.put("report_video_play_percentage", percentage);
        return ad;
    }

    private static StandInServer.Response clickResolve(StandInServer.Request request) {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        return StandInServer.Response.json("{\"ret\":0,\"data\":{\"clickid\":\"clk-" + id + "\",\"dstlink\":\""
                + FILES + "/apk/" + id + ".apk\"}}");
    }

    private static StandInServer.Response file(StandInServer.Request request) {
        String range = request.header("Range");
        fileRequests.add(request.path + " " + (range == null ? "-" : range));
        byte[] data;
        String type;
        if (request.path.startsWith("/video/") && !request.path.contains("missing")) {
            data = VIDEO;
            type = "video/mp4";
        } else if (request.path.startsWith("/apk/")) {
            data = APK;
            type = "application/vnd.android.package-archive";
        } else if (request.path.startsWith("/img/")) {
            data = png(request.path.contains("logo") ? 0xff1e6fd9 : 0xfff0a030);
            type = "image/png";
        } else {
            return new StandInServer.Response(404, null, null);
        }
        StandInServer.Response response;
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            int start = Integer.parseInt(se[0]);
            int end = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1]), data.length - 1) : data.length - 1;
            response = new StandInServer.Response(206, type, Arrays.copyOfRange(data, start, end + 1));
            response.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        } else {
            response = new StandInServer.Response(200, type, data);
        }
        response.headers.put("Accept-Ranges", "bytes");
        response.noLength = request.path.contains("chunked");
        return response;
    }

    /** A 16x16 PNG of one colour (ARGB). */
    private static byte[] png(int argb) {
        int size = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(argb >> 16);
                raw.write(argb >> 8);
                raw.write(argb);
                raw.write(argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 6, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
