package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server (not part of the app): Douban's OAuth2 pages and the status API that
 * the Douban share uses (the app's "douban" environment setting points both hosts at
 * {@link #PREFIX}). service/auth2/auth serves the authorization page for a client and redirect,
 * issuing a code whose link leads to the redirect; service/auth2/token exchanges an issued code
 * (once, for the same client and redirect) for an access token that is kept; shuo/v2/statuses/
 * keeps a POSTed status with a kept token as its Bearer and answers it. Any other call is answered
 * 404, as Douban refuses an unknown code or token with a 4xx.
 */
public final class DoubanOps implements OpModule {
    public static final String PREFIX = "/douban/";
    private static final Map<ServerState, Map<String, Map<String, String>>> STATES = new WeakHashMap<>();

    /** The server's Douban state: "code:" + code -> the authorization asked, "token:" + token -> its user, "post:" + n -> a status. */
    public static synchronized Map<String, Map<String, String>> stateOf(ServerState state) {
        return STATES.computeIfAbsent(state, s -> new ConcurrentHashMap<>());
    }

    /** The statuses posted, oldest first (each one's form fields and "user"). */
    public static List<Map<String, String>> postsOf(ServerState state) {
        List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
        Map<String, Map<String, String>> douban = stateOf(state);
        for (int i = 1; douban.containsKey("post:" + i); i++) {
            posts.add(douban.get("post:" + i));
        }
        return posts;
    }

    @Override
    public void register(OpRegistry registry) {
        registry.http(PREFIX + "service/auth2/auth", (method, path, headers, body, server) -> {
            Map<String, String> ask = RtcOps.query(path);
            if (!"code".equals(ask.get("response_type")) || ask.getOrDefault("client_id", "").isEmpty()
                    || ask.getOrDefault("redirect_uri", "").isEmpty()) {
                return null;
            }
            Map<String, Map<String, String>> douban = stateOf(server.state);
            String code;
            synchronized (douban) {
                code = "dbc" + (douban.size() + 1);
                douban.put("code:" + code, ask);
            }
            String link = ask.get("redirect_uri") + "?code=" + code;
            return ("<html><body><a id=\"allow\" href=\"" + link + "\">" + link + "</a></body></html>").getBytes(StandardCharsets.UTF_8);
        });
        registry.http(PREFIX + "service/auth2/token", (method, path, headers, body, server) -> {
            Map<String, String> form = RtcOps.query("?" + new String(body, StandardCharsets.UTF_8));
            Map<String, Map<String, String>> douban = stateOf(server.state);
            Map<String, String> ask = douban.remove("code:" + form.get("code"));
            if (!"POST".equals(method) || ask == null || !"authorization_code".equals(form.get("grant_type"))
                    || !ask.get("client_id").equals(form.get("client_id")) || !ask.get("redirect_uri").equals(form.get("redirect_uri"))
                    || form.getOrDefault("client_secret", "").isEmpty()) {
                return null;
            }
            String user = String.valueOf(1000 + douban.size());
            String token = "dbt-" + user + "-" + form.get("code");
            douban.put("token:" + token, Map.of("user", user, "client_id", ask.get("client_id")));
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", token);
            answer.addProperty("expires_in", 604800);
            answer.addProperty("douban_user_id", user);
            answer.addProperty("douban_user_name", "douban" + user);
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });
        registry.http(PREFIX + "shuo/v2/statuses/", (method, path, headers, body, server) -> {
            Map<String, String> post = RtcOps.query("?" + new String(body, StandardCharsets.UTF_8));
            String bearer = headers.getOrDefault("authorization", "");
            Map<String, Map<String, String>> douban = stateOf(server.state);
            Map<String, String> signedIn = bearer.startsWith("Bearer ") ? douban.get("token:" + bearer.substring(7)) : null;
            if (!"POST".equals(method) || signedIn == null || post.getOrDefault("text", "").isEmpty()) {
                return null;
            }
            post.put("user", signedIn.get("user"));
            int id;
            synchronized (douban) {
                id = postsOf(server.state).size() + 1;
                douban.put("post:" + id, post);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("text", post.get("text"));
            return answer.toString().getBytes(StandardCharsets.UTF_8);
        });
    }
}
