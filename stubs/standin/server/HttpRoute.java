package standin.server;

import java.util.Map;

/**
 * Stand-in server (not part of the app): answers one plain HTTP path (not an op), such as the
 * config center's JSON API. Returns the reply body; the server sends it with status 200.
 */
public interface HttpRoute {
    byte[] handle(String method, String path, Map<String, String> headers, byte[] body, StandInServer server) throws Exception;
}
