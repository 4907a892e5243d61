package standin.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server (not part of the app): the push server's token upload
 * ({@link #UPLOAD_TOKEN_PATH}, a form of pushAppId, deviceId, userId, token, channelType, status...).
 * A form with a push app id, device and token is kept as that device's binding (the newest wins)
 * and answered rcode 0; else rcode 1. A tapped notification's click report
 * ({@code /push/click/<channel>/<pushAppId>?groupId=&token=&deviceId=}) is kept with its channel and
 * app id, and answered rcode 0 when it names a device; else rcode 1.
 */
public final class PushOps implements OpModule {
    public static final String UPLOAD_TOKEN_PATH = "/uploadToken";
    private static final Map<ServerState, Map<String, Map<String, String>>> BINDINGS = new WeakHashMap<>();
    private static final Map<ServerState, List<Map<String, String>>> CLICKS = new WeakHashMap<>();
    private static final String[] CHANNELS = {"google", "xiaomi", "huawei", "meizu", "oppo", "vivo", "getui"};

    /** the click reports received, oldest first (channel, pushAppId and the query's fields) */
    public static synchronized List<Map<String, String>> clicksOf(ServerState state) {
        return CLICKS.computeIfAbsent(state, s -> new CopyOnWriteArrayList<>());
    }

    /** deviceId -> the last token form uploaded for it */
    public static synchronized Map<String, Map<String, String>> bindingsOf(ServerState state) {
        return BINDINGS.computeIfAbsent(state, s -> new ConcurrentHashMap<>());
    }

    @Override
    public void register(OpRegistry registry) {
        for (String channel : CHANNELS) {
            registry.http("/push/click/" + channel + "/", (method, path, headers, body, server) -> {
                Map<String, String> click = new HashMap<>(RtcOps.query(path));
                String[] segments = (path.indexOf('?') >= 0 ? path.substring(0, path.indexOf('?')) : path).split("/");
                click.put("channel", segments[3]);
                click.put("pushAppId", segments.length > 4 ? segments[4] : "");
                boolean ok = !click.getOrDefault("deviceId", "null").equals("null");
                if (ok) {
                    clicksOf(server.state).add(click);
                }
                return ("{\"rcode\":" + (ok ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
            });
        }
        registry.http(UPLOAD_TOKEN_PATH, (method, path, headers, body, server) -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            boolean ok = "POST".equals(method) && !form.getOrDefault("pushAppId", "").isEmpty()
                    && !form.getOrDefault("deviceId", "").isEmpty() && !form.getOrDefault("token", "").isEmpty();
            if (ok) {
                bindingsOf(server.state).put(form.get("deviceId"), form);
            }
            return ("{\"rcode\":" + (ok ? 0 : 1) + "}").getBytes(StandardCharsets.UTF_8);
        });
    }
}
