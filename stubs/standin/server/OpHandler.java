package standin.server;

/**
 * Stand-in server (not part of the app): computes the reply body of one request op from the
 * request body and the server's state. Throwing makes the request fail (HTTP 500 on the short
 * link, the link closed on the long link).
 */
public interface OpHandler {
    byte[] handle(Call call) throws Exception;
}
