package standin.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server (not part of the app), part P12: the live audio engine's live-info gateway
 * (GET {@link #LIVE_INFO_PATH}?appid&rid&liveMode&version&uid). It answers which RTC engine the
 * room uses (the Agora one, sdkType 1), the room's vendor key (made from the app id and the
 * room), the stream address and the pull type, and whether the room has a publisher yet
 * (noPubData). Each request enters the uid into the room: as a publisher for liveMode 1 and 2,
 * as a listener for 3. A request without appid, rid or uid is not answered (404).
 */
public final class RtcOps implements OpModule {
    public static final String LIVE_INFO_PATH = "/rtc/liveInfo";
    public static final int SDK_TYPE_AGORA = 1;

    /** Publishers and listeners of each room. */
    public static final class Rooms {
        private static final Map<ServerState, Rooms> ROOMS = new WeakHashMap<>();
        public final Map<String, Set<Long>> publishers = new ConcurrentHashMap<>();
        public final Map<String, Set<Long>> listeners = new ConcurrentHashMap<>();

        public static synchronized Rooms of(ServerState state) {
            return ROOMS.computeIfAbsent(state, s -> new Rooms());
        }
    }

    @Override
    public void register(OpRegistry registry) {
        registry.http(LIVE_INFO_PATH, (method, path, headers, body, server) -> {
            Map<String, String> q = query(path);
            String appId = q.get("appid");
            String room = q.get("rid");
            long uid;
            int liveMode;
            try {
                uid = Long.parseLong(q.get("uid"));
                liveMode = Integer.parseInt(q.getOrDefault("liveMode", "3"));
            } catch (NumberFormatException | NullPointerException e) {
                return null;
            }
            if (appId == null || appId.isEmpty() || room == null || room.isEmpty()) {
                return null;
            }
            Rooms rooms = Rooms.of(server.state);
            boolean publisher = liveMode == 1 || liveMode == 2;
            (publisher ? rooms.publishers : rooms.listeners).computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet()).add(uid);
            Set<Long> pubs = rooms.publishers.get(room);
            boolean noPubData = pubs == null || pubs.isEmpty();
            String vendorKey = "key-" + Integer.toHexString((appId + "/" + room).hashCode());
            String json = "{\"sdkType\":" + SDK_TYPE_AGORA
                    + ",\"vendorKey\":\"" + vendorKey + "\""
                    + ",\"urlInfo\":\"127.0.0.1:" + server.port() + "/live/" + room + "\""
                    + ",\"cdnFirm\":\"\""
                    + ",\"pullType\":\"0\""
                    + ",\"noPubData\":" + (noPubData ? 1 : 0)
                    + ",\"protocolInterval\":3000,\"tcpPullInterval\":3000,\"volIndicateType\":66}";
            return json.getBytes(StandardCharsets.UTF_8);
        });
    }

    static Map<String, String> query(String path) throws java.io.UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        int i = path.indexOf('?');
        if (i < 0) {
            return q;
        }
        for (String pair : path.substring(i + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
