package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in server (not part of the app), part P11: the stats (RDS) archive upload
 * ({@link #ARCHIVE_PATH}): the body is a file of event lines, its MD5 comes in the RDSMD5 header and
 * the app's header in RDSInfo. A body that matches its MD5 is kept, one event a line, and answered
 * code 0; else code 1.
 */
public final class StatsOps implements OpModule {
    public static final String ARCHIVE_PATH = "/v2/postArchive";
    private static final Map<ServerState, List<String>> EVENTS = new WeakHashMap<>();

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
    }
}
