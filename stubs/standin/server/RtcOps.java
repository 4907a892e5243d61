package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server (not part of the app): the live audio engine's live-info gateway
 * (GET {@link #LIVE_INFO_PATH}?appid&rid&liveMode&version&uid). It answers which RTC engine the
 * room uses (the in-house one, sdkType 2, unless {@link Rooms#engines} sets Agora, sdkType 1), the room's vendor key (made from the app id and the
 * room), the stream address and the pull type ({@link Rooms#pullTypes}; for an RTMP or HTTP
 * pull also its CDN's HTTP-DNS at {@link #CDN_DNS_PATH}, and the room's HTTP-FLV stream at
 * {@link #STREAM_PATH}), and whether the room has a publisher yet (noPubData). Each request enters the uid into the room: as a publisher for liveMode 1 and 2,
 * as a listener for 3. A request without appid, rid or uid is not answered (404).
 * The in-house engine first asks the
 * dispatch server ({@link #DISPATCH_PATH}) where its signalling server is (this server), then
 * signals over a WebSocket at "/" in the Janus video-room protocol: sessions and handles, a
 * publisher's offer answered (receive only) with the room's other publishers, a listener given an
 * offer of the room's audio, and "webrtcup" once a peer's descriptions are exchanged.
 */
public final class RtcOps implements OpModule {
    public static final String LIVE_INFO_PATH = "/rtc/liveInfo";
    public static final String DISPATCH_PATH = "/rtc/dispatch";
    /** The CDN's HTTP-DNS: the addresses of the stream host named in the WS_URL header. */
    public static final String CDN_DNS_PATH = "/cdn/dns";
    /** A room's stream as HTTP-FLV: /live/{room}.flv. */
    public static final String STREAM_PATH = "/live/";
    public static final int SDK_TYPE_AGORA = 1;
    public static final int SDK_TYPE_DORE = 2;

    /** Publishers and listeners of each room. */
    public static final class Rooms {
        private static final Map<ServerState, Rooms> ROOMS = new WeakHashMap<>();
        public final Map<String, Set<Long>> publishers = new ConcurrentHashMap<>();
        public final Map<String, Set<Long>> listeners = new ConcurrentHashMap<>();
        /** The RTC engine each room uses; the in-house one where none is set (Agora's broadcasting needs its native library). */
        public final Map<String, Integer> engines = new ConcurrentHashMap<>();
        /** The in-house engine's listeners of each room (signalled as audience). */
        public final Map<String, Set<Long>> audiences = new ConcurrentHashMap<>();
        /** The in-house engine's publishers of each room: feed id to display name. */
        public final Map<String, Map<Long, String>> feeds = new ConcurrentHashMap<>();
        /** How listeners of each room pull its stream ("0" UDP, "1" RTMP, "2" HTTP-FLV); "0" where none is set. */
        public final Map<String, String> pullTypes = new ConcurrentHashMap<>();
        /** The HTTP-FLV stream pulls of each room. */
        public final Map<String, AtomicInteger> streamPulls = new ConcurrentHashMap<>();
        final AtomicLong ids = new AtomicLong(1000);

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
            String pullType = rooms.pullTypes.getOrDefault(room, "0");
            String vendorKey = "key-" + Integer.toHexString((appId + "/" + room).hashCode());
            String json = "{\"sdkType\":" + rooms.engines.getOrDefault(room, SDK_TYPE_DORE)
                    + ",\"vendorKey\":\"" + vendorKey + "\""
                    + ",\"urlInfo\":\"127.0.0.1:" + server.port() + "/live/" + room + "\""
                    + ",\"cdnFirm\":\"" + (pullType.equals("0") ? "" : server.url() + CDN_DNS_PATH) + "\""
                    + ",\"pullType\":\"" + pullType + "\""
                    + ",\"noPubData\":" + (noPubData ? 1 : 0)
                    + ",\"protocolInterval\":3000,\"tcpPullInterval\":3000,\"volIndicateType\":66}";
            return json.getBytes(StandardCharsets.UTF_8);
        });
        registry.http(DISPATCH_PATH, (method, path, headers, body, server) -> {
            Map<String, String> q = query(path);
            if (q.get("uid") == null || q.get("rid") == null || q.get("rid").isEmpty()) {
                return null;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("signalServerIp", "127.0.0.1");
            answer.addProperty("signalServerPort", String.valueOf(server.port()));
            answer.addProperty("stunServerIp", "127.0.0.1");
            answer.addProperty("stunServerPort", String.valueOf(server.port()));
            answer.addProperty("channelId", q.get("rid"));
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });
        registry.http(CDN_DNS_PATH, (method, path, headers, body, server) -> {
            String wsUrl = headers.get("ws_url");
            String host = wsUrl == null ? null : java.net.URI.create(wsUrl).getHost();
            if (host == null) {
                return null;
            }
            int most = Integer.parseInt(headers.getOrDefault("ws_retip_num", "1"));
            StringBuilder ips = new StringBuilder();
            for (java.net.InetAddress a : java.net.InetAddress.getAllByName(host)) {
                if (a instanceof java.net.Inet4Address && most-- > 0) {
                    ips.append(a.getHostAddress()).append('\n');
                }
            }
            return ips.toString().getBytes(StandardCharsets.UTF_8);
        });
        registry.http(STREAM_PATH, (method, path, headers, body, server) -> {
            String name = path.substring(STREAM_PATH.length()).split("\\?")[0];
            if (!name.endsWith(".flv")) {
                return null;
            }
            String room = name.substring(0, name.length() - 4);
            Rooms rooms = Rooms.of(server.state);
            rooms.streamPulls.computeIfAbsent(room, r -> new AtomicInteger()).incrementAndGet();
            return rooms.publishers.getOrDefault(room, Collections.emptySet()).isEmpty() ? null : flv();
        });
        registry.socket("/", session -> {
            Rooms rooms = Rooms.of(session.server.state);
            String message;
            while ((message = session.read()) != null) {
                for (JsonObject reply : signal(rooms, JsonParser.parseString(message).getAsJsonObject())) {
                    session.send(reply.toString());
                }
            }
        });
    }

    /** The answers to one signalling message, in the order they are sent. */
    static List<JsonObject> signal(Rooms rooms, JsonObject msg) {
        List<JsonObject> out = new ArrayList<>();
        String type = msg.has("janus") ? msg.get("janus").getAsString() : "";
        JsonObject reply = new JsonObject();
        if (msg.has("transaction")) {
            reply.add("transaction", msg.get("transaction"));
        }
        String room = msg.has("room") ? msg.get("room").getAsString() : null;
        switch (type) {
            case "create":
            case "attach": {
                reply.addProperty("janus", "success");
                JsonObject data = new JsonObject();
                data.addProperty("id", rooms.ids.incrementAndGet());
                reply.add("data", data);
                break;
            }
            case "keepalive":
            case "trickle":
                reply.addProperty("janus", "ack");
                break;
            case "destroy":
            case "detach":
                reply.addProperty("janus", "success");
                break;
            case "unifyCreatePublisher": {
                Map<Long, String> feeds = rooms.feeds.computeIfAbsent(room, r -> new ConcurrentHashMap<>());
                long feed = msg.has("userId") ? msg.get("userId").getAsLong() : rooms.ids.incrementAndGet();
                long handle = rooms.ids.incrementAndGet();
                reply.addProperty("janus", type);
                reply.addProperty("session_id", rooms.ids.incrementAndGet());
                reply.addProperty("sender", handle);
                JsonObject data = pluginData(reply, "joined", room);
                data.addProperty("id", feed);
                JsonArray others = new JsonArray();
                for (Map.Entry<Long, String> f : feeds.entrySet()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", f.getKey());
                    p.addProperty("display", f.getValue());
                    others.add(p);
                }
                data.add("publishers", others);
                feeds.put(feed, msg.has("display") ? msg.get("display").getAsString() : "");
                reply.add("jsep", jsep("answer", handle, answerDirection(msg.get("jsep").getAsString())));
                out.add(reply);
                out.add(webrtcUp(handle));
                return out;
            }
            case "unifyCreateSubscriber":
            case "newAudienceSubscriber": {
                Map<Long, String> feeds = rooms.feeds.getOrDefault(room, Collections.emptyMap());
                long handle = rooms.ids.incrementAndGet();
                reply.addProperty("janus", type);
                reply.addProperty("session_id", rooms.ids.incrementAndGet());
                reply.addProperty("sender", handle);
                JsonObject data = pluginData(reply, "attached", room);
                if (type.equals("unifyCreateSubscriber")) {
                    long feed = msg.get("feedid").getAsLong();
                    if (!feeds.containsKey(feed)) {
                        data.addProperty("error", "no such feed " + feed);
                        data.addProperty("error_code", 428);
                        out.add(reply);
                        return out;
                    }
                    data.addProperty("id", feed);
                    data.addProperty("display", feeds.get(feed));
                } else {
                    rooms.audiences.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet()).add(msg.get("userid").getAsLong());
                    data.addProperty("publishers", feeds.size());
                }
                reply.add("jsep", jsep("offer", handle, "sendonly"));
                break;
            }
            case "message": {
                JsonObject body = msg.getAsJsonObject("body");
                String request = body != null && body.has("request") ? body.get("request").getAsString() : "";
                if (request.equals("start") && msg.has("jsep") && msg.has("handle_id")) {
                    reply.addProperty("janus", "ack");
                    out.add(reply);
                    out.add(webrtcUp(msg.get("handle_id").getAsLong()));
                    return out;
                }
                reply.addProperty("janus", "error");
                JsonObject error = new JsonObject();
                error.addProperty("code", 458);
                error.addProperty("reason", "unknown request " + request);
                reply.add("error", error);
                break;
            }
            default: {
                reply.addProperty("janus", "error");
                JsonObject error = new JsonObject();
                error.addProperty("code", 453);
                error.addProperty("reason", "unknown message " + type);
                reply.add("error", error);
            }
        }
        out.add(reply);
        return out;
    }

    /**
     * An audio-only FLV stream of about two seconds: header, onMetaData (44.1 kHz stereo AAC), the
     * AAC sequence header, then silent AAC frames of 1024 samples each. A room with no publisher
     * has no stream (404).
     */
    static byte[] flv() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{'F', 'L', 'V', 1, 4, 0, 0, 0, 9, 0, 0, 0, 0}, 0, 13);
        byte[] name = "onMetaData".getBytes(StandardCharsets.US_ASCII);
        java.nio.ByteBuffer meta = java.nio.ByteBuffer.allocate(128);
        meta.put((byte) 2).putShort((short) name.length).put(name).put((byte) 8).putInt(2);
        amfNumber(meta, "audiocodecid", 10);
        amfNumber(meta, "audiosamplerate", 44100);
        meta.put(new byte[]{0, 0, 9});
        tag(out, 0x12, 0, java.util.Arrays.copyOf(meta.array(), meta.position()));
        tag(out, 0x08, 0, new byte[]{(byte) 0xAF, 0, 0x12, 0x10});
        byte[] silence = {(byte) 0xAF, 1, 0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
        for (int i = 0; i < 86; i++) {
            tag(out, 0x08, i * 1024 * 1000 / 44100, silence);
        }
        return out.toByteArray();
    }

    private static void amfNumber(java.nio.ByteBuffer b, String key, double value) {
        b.putShort((short) key.length()).put(key.getBytes(StandardCharsets.US_ASCII)).put((byte) 0).putDouble(value);
    }

    private static void tag(java.io.ByteArrayOutputStream out, int type, int time, byte[] data) {
        int n = data.length;
        out.write(new byte[]{(byte) type, (byte) (n >> 16), (byte) (n >> 8), (byte) n,
                (byte) (time >> 16), (byte) (time >> 8), (byte) time, (byte) (time >> 24), 0, 0, 0}, 0, 11);
        out.write(data, 0, n);
        int size = n + 11;
        out.write(new byte[]{(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size}, 0, 4);
    }

    private static JsonObject pluginData(JsonObject reply, String videoroom, String room) {
        JsonObject plugin = new JsonObject();
        plugin.addProperty("plugin", "janus.plugin.videoroom");
        JsonObject data = new JsonObject();
        data.addProperty("videoroom", videoroom);
        data.addProperty("room", room);
        plugin.add("data", data);
        reply.add("plugindata", plugin);
        return data;
    }

    private static JsonObject webrtcUp(long handle) {
        JsonObject up = new JsonObject();
        up.addProperty("janus", "webrtcup");
        up.addProperty("sender", handle);
        return up;
    }

    /** The server only receives from a publisher: it answers what the offer sends with recvonly. */
    private static String answerDirection(String offer) {
        return offer.contains("a=sendrecv") || offer.contains("a=sendonly") ? "recvonly" : "inactive";
    }

    private static JsonObject jsep(String type, long handle, String direction) {
        JsonObject jsep = new JsonObject();
        jsep.addProperty("type", type);
        jsep.addProperty("sdp", "v=0\r\no=- " + handle + " 2 IN IP4 127.0.0.1\r\ns=janus\r\nt=0 0\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 127.0.0.1\r\na=mid:0\r\na=" + direction + "\r\n"
                + "a=rtpmap:111 opus/48000/2\r\n");
        return jsep;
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
