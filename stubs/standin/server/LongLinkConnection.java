package standin.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stand-in server (not part of the app): one TCP long link. Frames are big-endian: int32 length
 * (9 + body), int8 version, int16 taskId, int16 cmdId, then the body. The connection check frame
 * (taskId 0x7FFF, cmdId 0x7F00) and heartbeats (cmdId {@link #NOOP_CMD}, counted as that op) are echoed, a router
 * query (taskId 0x7FFE, cmdId 0x7F02) gets the proxy list; every other frame is a request whose reply carries the same taskId and cmdId. Pushes go out with taskId 0.
 */
public final class LongLinkConnection {
    public static final int CHECK_TASK = 0x7FFF;
    public static final int CHECK_CMD = 0x7F00;
    public static final int NOOP_CMD = 6;
    public static final int MAX_LENGTH = 1048576;
    /** a router query: the answer is the proxy list, as JSON */
    public static final int QUERY_TASK = 0x7FFE;
    public static final int QUERY_CMD = 0x7F02;

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final StandInServer server;
    private int version;
    /** the user that logged in or was recognised on this link, 0 when none */
    public volatile long uid;

    LongLinkConnection(Socket socket, InputStream in, StandInServer server) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(in);
        this.out = new DataOutputStream(socket.getOutputStream());
        this.server = server;
    }

    void serve() throws IOException {
        try {
            while (true) {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException end) {
                    return;
                }
                int ver = in.readUnsignedByte();
                int taskId = in.readUnsignedShort();
                int cmdId = in.readUnsignedShort();
                if (length < 9 || length > MAX_LENGTH) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] body = new byte[length - 9];
                in.readFully(body);
                version = ver;
                if ((taskId == CHECK_TASK && cmdId == CHECK_CMD) || cmdId == NOOP_CMD) {
                    if (cmdId == NOOP_CMD) {
                        server.count(cmdId, true);
                    }
                    write(taskId, cmdId, new byte[0]);
                    continue;
                }
                if (taskId == QUERY_TASK && cmdId == QUERY_CMD) {
                    write(taskId, cmdId, proxyList());
                    continue;
                }
                byte[] reply = server.dispatch(new Call(cmdId, body, true, this, server));
                if (reply == null) {
                    System.err.println("[standin] no handler for op " + cmdId);
                    continue;
                }
                write(taskId, cmdId, reply);
            }
        } finally {
            server.closed(this);
            socket.close();
        }
    }

    /** This server is the only proxy: its own address and port, speaking version 1 (no encryption). */
    private byte[] proxyList() {
        String ip = socket.getLocalAddress().getHostAddress();
        return ("[{\"ip\":\"" + ip + "\",\"port\":" + socket.getLocalPort() + ",\"ver\":1}]")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Drops the link, as a server going away does. */
    public void close() throws IOException {
        socket.close();
    }

    /** Sends an unsolicited frame (taskId 0). */
    public void push(int cmdId, byte[] body) throws IOException {
        write(0, cmdId, body);
    }

    private synchronized void write(int taskId, int cmdId, byte[] body) throws IOException {
        OutputStream o = out;
        out.writeInt(9 + body.length);
        out.writeByte(version);
        out.writeShort(taskId);
        out.writeShort(cmdId);
        out.write(body);
        o.flush();
    }
}
