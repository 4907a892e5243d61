package standin.server;

import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in server (not part of the app): what the app's start asks for. The config
 * center (POST /api/grayscale/config) answers each asked key from the server's module configs,
 * comparing the version the app holds with the current one (code 0 changed, 2 unchanged); a key
 * the server does not know is left out of "data". The server config op (21) gives the current
 * config id, its time and its extend when the app holds another one, else only rcode 0; the extend
 * names the agreement pages (mineConfig) and the charm rank page (liveConfig) that it serves.
 */
public final class StartOps implements OpModule {
    public static final String CONFIG_PATH = "/api/grayscale/config";
    /** ops the server wants on the long link (the "itnet" config's longLinkOps) */
    public static final String[] LONG_LINK_OPS = {"0x07", "0x80", "0x1300", "0x82", "0x6029", "0x6001", "0x3101"};
    public static final int ITNET_CONFIG_VERSION = 1;
    public static final int OP_SERVER_CONFIG = 21;
    public static final String CHARM_RANK_PAGE = "/h5/rank/charm.html";
    public static final String PRIVATE_PROTOCOL_PAGE = "/h5/protocol/private.html";
    public static final String SERVICE_PROTOCOL_PAGE = "/h5/protocol/service.html";

    /** the server config the app should hold: its id and when it was made (seconds) */
    private final long serverConfigId = 1;
    private final int serverConfigTime = (int) (System.currentTimeMillis() / 1000);
    /** the extend JSON of the server config, made for the server's address on the first request */
    private volatile String extend;

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_SERVER_CONFIG, call -> {
            LZUserCommonPtlbuf.RequestServerConfig req = LZUserCommonPtlbuf.RequestServerConfig.parseFrom(call.body);
            LZUserCommonPtlbuf.ResponseServerConfig.Builder resp = LZUserCommonPtlbuf.ResponseServerConfig.newBuilder().setRcode(0);
            if (req.getConfigId() != serverConfigId || req.getVersionCode() != serverConfigTime) {
                resp.setConfigId(serverConfigId).setTimeStamp(serverConfigTime).setExtend(extend(call.server));
            }
            return resp.build().toByteArray();
        });
        page(registry, CHARM_RANK_PAGE, "Charm rank");
        page(registry, PRIVATE_PROTOCOL_PAGE, "Privacy policy");
        page(registry, SERVICE_PROTOCOL_PAGE, "Service agreement");
        registry.http(CONFIG_PATH, (method, path, headers, body, server) -> {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject asked = request.getAsJsonObject("configKeys");
            JsonObject data = new JsonObject();
            if (asked != null) {
                for (String key : asked.keySet()) {
                    JsonObject config = moduleConfig(key, server);
                    if (config == null) {
                        continue;
                    }
                    JsonElement held = asked.get(key);
                    int heldVersion = held.isJsonPrimitive() ? held.getAsInt() : 0;
                    JsonObject result = new JsonObject();
                    result.addProperty("version", ITNET_CONFIG_VERSION);
                    if (heldVersion == ITNET_CONFIG_VERSION) {
                        result.addProperty("code", 2);
                    } else {
                        result.addProperty("code", 0);
                        result.add("configs", config);
                    }
                    data.add(key, result);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("rcode", asked == null ? 1 : 0);
            reply.addProperty("msg", asked == null ? "no configKeys" : "ok");
            reply.add("data", data);
            return reply.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    private String extend(StandInServer server) {
        if (extend == null) {
            JsonObject mine = new JsonObject();
            mine.addProperty("privateProtocol", server.url() + PRIVATE_PROTOCOL_PAGE);
            mine.addProperty("serviceProtocol", server.url() + SERVICE_PROTOCOL_PAGE);
            JsonObject live = new JsonObject();
            live.addProperty("charmRank", server.url() + CHARM_RANK_PAGE);
            JsonObject json = new JsonObject();
            json.add("mineConfig", mine);
            json.add("liveConfig", live);
            extend = json.toString();
        }
        return extend;
    }

    private static void page(OpRegistry registry, String path, String title) {
        registry.http(path, (method, p, headers, body, server) -> ("<!DOCTYPE html><html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The current config of a module, null for a module the server has none of. */
    static JsonObject moduleConfig(String key, StandInServer server) {
        if (!"itnet".equals(key)) {
            return null;
        }
        JsonObject configs = new JsonObject();
        configs.addProperty("channelType", 3);
        JsonObject types = new JsonObject();
        types.addProperty("httpRouter", false);
        types.addProperty("httpBakRouter", false);
        types.addProperty("tcpRouter", true);
        configs.add("enableNetTypes", types);
        JsonArray ops = new JsonArray();
        for (String op : LONG_LINK_OPS) {
            ops.add(op);
        }
        configs.add("longLinkOps", ops);
        JsonArray appdns = new JsonArray();
        appdns.add(server.url());
        configs.add("appdnsHttpList", appdns);
        return configs;
    }
}
