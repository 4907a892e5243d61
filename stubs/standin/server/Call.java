package standin.server;

/**
 * Stand-in server (not part of the app): one request as a handler sees it: the op (cmdId), the
 * protobuf body, which link carried it, the long-link connection (null on the short link) and the
 * server with its state.
 */
public final class Call {
    public final int op;
    public final byte[] body;
    public final boolean longLink;
    public final LongLinkConnection connection;
    public final StandInServer server;

    public Call(int op, byte[] body, boolean longLink, LongLinkConnection connection, StandInServer server) {
        this.op = op;
        this.body = body;
        this.longLink = longLink;
        this.connection = connection;
        this.server = server;
    }

    public ServerState state() {
        return server.state;
    }
}
