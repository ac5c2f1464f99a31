// Stand-in for the storm feed server (www.stormfeed.example, its alternate www.stormfeed-alt.example
// and the image host stormfeed-images.example), which can't be had: a JDK HTTP server on loopback
// that answers the app's requests from a data folder. Point the app at it with the system property
// stormfeed.url=<getUrl()>; every host then maps to this one server.
//
// Data folder (stubs/stormfeed/example is one), read afresh on every request:
//   feed.json    the current feed, as get-hurricanes.php sends it: {"hurricanes": [storm], "tornados": [tornado],
//                "podcasts": [podcast], "alerts": [alert], "texts": [text], "forecastImages": [image],
//                "minimumVersions": {"minimumVersion": {"android": {"<api level>": "<version code>"}},
//                "recommendedVersion": {...}}, "useTileServer": "0" (2 = GIF images)}
//   past.json    {"hurricanes": [storm]}: the past storms search.php picks from
//   images/      <image id>.png or .gif: forecast images (the GIF host serves only .gif)
//   the podcast audio files, named by each podcast's "audio" key
//
// JSON keys (app.hurricane.models reads the same ones; times are seconds since the epoch):
//   storm:   id, name, basin (at; ep cp wp np sp; ni ci si ei wi), status (progress or complete),
//            lastUpdated, advisory, forecast (the discussion), points (oldest first), year (optional; else
//            the year of the first point)
//   point:   lat, lon, time, type, direction, location, advisory (number), wind, gusts, speed (forward),
//            pressure (missing numbers -999), name, forecast (true for forecast points; the last other
//            point is the current one)
//   tornado: title, subtitle, description, county, state, lat, lon, timestamp
//   alert:   title, area, message, intensity (0-3), issued, expires, startLabel, endLabel,
//            timeOffset ("H:MM"), shareText
//   podcast: id (number), time, audio (file name in the data folder; server only)
//   text:    id (the storm's), text
//   image:   id (storm id, or with _map, _other, _probabilities), version
package stormfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StormFeedServer {
    private static final String START = "<--STARTOFCONTENT-->";
    private static final String END = "<--ENDOFCONTENT-->";

    private final File folder;
    private final HttpServer server;
    private final Map<String, Set<String>> tracked = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> notificationSettings = new ConcurrentHashMap<>();

    private StormFeedServer(File folder, HttpServer server) {
        this.folder = folder;
        this.server = server;
    }

    /**
     * Serves the data folder on 127.0.0.1; port 0 takes any free port.
     */
    public static StormFeedServer start(File dataFolder, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StormFeedServer feed = new StormFeedServer(dataFolder, http);
        http.createContext("/", feed::handle);
        http.start();
        return feed;
    }

    public static void main(String[] args) throws IOException {
        StormFeedServer feed = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Storm feed of " + args[0] + " at " + feed.getUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Hurricane ids tracked per notification id, as update-track.php left them.
     */
    public Map<String, Set<String>> getTracked() {
        return tracked;
    }

    /**
     * The form fields last posted to notifications.php, per push id.
     */
    public Map<String, Map<String, String>> getNotificationSettings() {
        return notificationSettings;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));

        byte[] body = null;
        String type = "text/plain; charset=utf-8";
        try {
            if (path.endsWith("/get-hurricanes.php")) {
                exchange.getResponseHeaders().set("Server-Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                body = wrap(read("feed.json"));
            } else if (path.endsWith("/search.php")) {
                body = wrap(search(form.get("year"), form.get("region")));
            } else if (path.endsWith("/get-podcast.php")) {
                body = podcast(form.get("id"));
                type = "application/octet-stream";
            } else if (path.endsWith("/get-forecast-images.php")) {
                String id = name(form.get("id"));
                File image = new File(folder, "images/" + id + ".gif");
                if (!image.isFile())
                    image = new File(folder, "images/" + id + ".png");
                body = Files.readAllBytes(image.toPath());
                type = image.getName().endsWith(".gif") ? "image/gif" : "image/png";
            } else if (path.startsWith("/app-images/hurricanes/") && path.endsWith(".gif")) {
                body = Files.readAllBytes(new File(folder, "images/" + name(path)).toPath());
                type = "image/gif";
            } else if (path.endsWith("/notifications.php")) {
                body = notifications(form).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/update-track.php")) {
                body = updateTrack(form.get("notificationID"), form.get("hurricaneID"), form.get("status")).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            System.err.println("StormFeedServer: " + path + ": " + e);
            body = null;
        }

        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * The past storms of the basins of the region ("atlantic", "pacific" or "indian") whose year is
     * the given one.
     */
    private String search(String year, String region) throws Exception {
        String basins = "";
        if ("atlantic".equals(region))
            basins = "at";
        else if ("pacific".equals(region))
            basins = "ep,cp,wp,np,sp";
        else if ("indian".equals(region))
            basins = "ni,ci,si,ei,wi";

        JSONArray found = new JSONArray();
        JSONArray past = new JSONObject(read("past.json")).getJSONArray("hurricanes");
        for (int i = 0; i < past.length(); i++) {
            JSONObject storm = past.getJSONObject(i);
            if (Arrays.asList(basins.split(",")).contains(storm.optString("basin")) && String.valueOf(year(storm)).equals(year))
                found.put(storm);
        }
        return new JSONObject().put("hurricanes", found).toString();
    }

    private static int year(JSONObject storm) throws Exception {
        if (storm.has("year"))
            return storm.optInt("year");
        JSONArray points = storm.optJSONArray("points");
        long time = points == null || points.length() == 0 ? 0 : points.getJSONObject(0).optLong("time");
        return Instant.ofEpochSecond(time).atZone(ZoneOffset.UTC).getYear();
    }

    /**
     * The audio of the feed's podcast with that id, or null when there is none.
     */
    private byte[] podcast(String id) throws Exception {
        JSONArray podcasts = new JSONObject(read("feed.json")).getJSONArray("podcasts");
        for (int i = 0; i < podcasts.length(); i++) {
            JSONObject podcast = podcasts.getJSONObject(i);
            if (podcast.optString("id").equals(id))
                return Files.readAllBytes(new File(folder, name(podcast.optString("audio"))).toPath());
        }
        return null;
    }

    private String notifications(Map<String, String> form) {
        String pushId = form.get("pushID");
        if (pushId == null || pushId.isEmpty())
            return "0";
        notificationSettings.put(pushId, form);
        return "1";
    }

    /**
     * Adds a storm of the current feed to, or removes any storm from, the notification id's tracks.
     */
    private String updateTrack(String notificationId, String hurricaneId, String status) throws Exception {
        if (notificationId == null || notificationId.isEmpty() || hurricaneId == null)
            return "0";
        Set<String> ids = tracked.computeIfAbsent(notificationId, k -> ConcurrentHashMap.newKeySet());
        if ("remove".equals(status)) {
            ids.remove(hurricaneId);
            return "1";
        }
        if (!"add".equals(status))
            return "0";
        JSONArray storms = new JSONObject(read("feed.json")).getJSONArray("hurricanes");
        for (int i = 0; i < storms.length(); i++) {
            if (storms.getJSONObject(i).optString("id").equals(hurricaneId)) {
                ids.add(hurricaneId);
                return "1";
            }
        }
        return "0";
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(folder, file).toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] wrap(String json) {
        return (START + json + END).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The last part of a path or id, so a request names only files in its folder.
     */
    private static String name(String path) {
        return new File(path).getName();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty())
            return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }
}
