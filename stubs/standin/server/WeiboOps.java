package standin.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server (not part of the app): the Weibo OpenAPI that the Sina Weibo share
 * posts to (the app's "weibo" environment setting points its host at {@link #PREFIX}):
 * statuses/update (a status), statuses/upload_url_text (a status and a picture's "url") and
 * statuses/upload (a status and a base64 "pic"). The fields come in the query and the form body. A
 * POST signed in (access_token) with a status and its picture field is kept, with the API it came
 * to, and answered with its new id and text; any other call is refused (status 500), as Weibo
 * refuses one that is not signed in.
 */
public final class WeiboOps implements OpModule {
    public static final String PREFIX = "/weibo/2/";
    private static final String[][] APIS = {{"update", "status"}, {"upload_url_text", "url"}, {"upload", "pic"}};
    private static final Map<ServerState, List<Map<String, String>>> POSTS = new WeakHashMap<>();

    /** The statuses posted, oldest first (each one's fields, "api" and "id"). */
    public static synchronized List<Map<String, String>> postsOf(ServerState state) {
        return POSTS.computeIfAbsent(state, s -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void register(OpRegistry registry) {
        for (String[] api : APIS) {
            registry.http(PREFIX + "statuses/" + api[0] + ".json", (method, path, headers, body, server) -> {
                Map<String, String> post = RtcOps.query(path);
                post.putAll(RtcOps.query("?" + new String(body, StandardCharsets.UTF_8)));
                if (!"POST".equals(method) || post.getOrDefault("access_token", "").isEmpty()
                        || post.getOrDefault("status", "").isEmpty() || post.getOrDefault(api[1], "").isEmpty()) {
                    throw new IllegalStateException("not signed in or nothing to post");
                }
                post.put("api", api[0]);
                List<Map<String, String>> posts = postsOf(server.state);
                JsonObject answer = new JsonObject();
                synchronized (posts) {
                    post.put("id", String.valueOf(posts.size() + 1));
                    posts.add(post);
                }
                answer.addProperty("id", Long.parseLong(post.get("id")));
                answer.addProperty("idstr", post.get("id"));
                answer.addProperty("text", post.get("status"));
                return answer.toString().getBytes(StandardCharsets.UTF_8);
            });
        }
    }
}
