package app.sdk.monitor;

import java.net.URLConnection;

/**
 * Stand-in for the APM agent's URLConnection hook (renamed; the agent is not served): the
 * connection is handed back as it is.
 */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
