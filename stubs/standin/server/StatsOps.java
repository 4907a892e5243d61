package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in server (not part of the app): the stats (RDS) archive upload
 * ({@link #ARCHIVE_PATH}): the body is a file of event lines, its MD5 comes in the RDSMD5 header and
 * the app's header in RDSInfo. A body that matches its MD5 is kept, one event a line, and answered
 * code 0; else code 1. And the analytics (Sensors) upload ({@link #ANALYTICS_PATH}): a form whose
 * data_list is the Base64 of the events' JSON array, gzipped when gzip=1; each event is kept as its
 * JSON, and an upload that does not decode is refused (status 500).
 */
public final class StatsOps implements OpModule {
    public static final String ARCHIVE_PATH = "/v2/postArchive";
    public static final String ANALYTICS_PATH = "/sa";
    private static final Map<ServerState, List<String>> EVENTS = new WeakHashMap<>();
    private static final Map<ServerState, List<String>> ANALYTICS = new WeakHashMap<>();

    /** The analytics events the server has taken (each one's JSON), in arrival order. */
    public static synchronized List<String> analyticsOf(ServerState state) {
        return ANALYTICS.computeIfAbsent(state, s -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The event lines the server has taken, in arrival order. */
    public static synchronized List<String> eventsOf(ServerState state) {
        return EVENTS.computeIfAbsent(state, s -> Collections.synchronizedList(new ArrayList<>()));
    }

    @Override
    public void register(OpRegistry registry) {
        registry.http(ARCHIVE_PATH, (method, path, headers, body, server) -> {
            String md5 = headers.getOrDefault("rdsmd5", "");
            if (!"POST".equals(method) || headers.get("rdsinfo") == null || !md5.equals(UpdateOps.md5(body))) {
                return "{\"code\":1,\"message\":\"bad archive\"}".getBytes(StandardCharsets.UTF_8);
            }
            for (String line : new String(body, StandardCharsets.UTF_8).split("\n")) {
                if (!line.isEmpty()) {
                    eventsOf(server.state).add(line);
                }
            }
            return "{\"code\":0,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        });
        registry.http(ANALYTICS_PATH, (method, path, headers, body, server) -> {
            Map<String, String> form = new java.util.HashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            byte[] data = Base64.getMimeDecoder().decode(form.get("data_list"));
            if ("1".equals(form.get("gzip"))) {
                InputStream in = new java.util.zip.GZIPInputStream(new ByteArrayInputStream(data));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                data = out.toByteArray();
            }
            for (com.google.gson.JsonElement event : com.google.gson.JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonArray()) {
                analyticsOf(server.state).add(event.toString());
            }
            return "{}".getBytes(StandardCharsets.UTF_8);
        });
    }
}
