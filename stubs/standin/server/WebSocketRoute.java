package standin.server;

import java.io.IOException;

/**
 * Stand-in server (not part of the app): serves one WebSocket path (the RTC signalling): reads the
 * client's text messages from the session and sends its answers, until the client closes.
 */
public interface WebSocketRoute {
    void serve(WebSocketSession session) throws IOException;
}
