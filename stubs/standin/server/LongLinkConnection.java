package standin.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in server (not part of the app): one TCP long link. Frames are big-endian: int32 length
 * (9 + body), int8 version, int16 taskId, int16 cmdId, then the body. The connection check frame
 * (taskId 0x7FFF, cmdId 0x7F00) and heartbeats (cmdId {@link #NOOP_CMD}, counted as that op) are echoed, a router
 * query (taskId 0x7FFE, cmdId 0x7F02) gets the proxy list; every other frame is a request whose reply carries the same taskId and cmdId. Pushes go out with taskId 0.
 * From version 4 on, the check frame starts the channel registration: it carries the app's certificate
 * info ("package|extra|type") and gets a return code, a connection id and a key id; the next
 * 0x7FFE/0x7F02 frame carries the token over "connId=N" and gets return code 0 when it is the one
 * the certificate-token stand-in makes for that package and key id, 1 when not.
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
    private static final AtomicInteger CONN_IDS = new AtomicInteger();
    /** the registration under way: the connection id handed out (0 when none), its key id and package */
    private int regConnId;
    private int regKeyId;
    private String regPackage;
    /** the connection id this link registered under, 0 when it did not register */
    public volatile int connId;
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
                if (taskId == CHECK_TASK && cmdId == CHECK_CMD && ver >= 4) {
                    write(taskId, cmdId, registration(body));
                    continue;
                }
                if (taskId == QUERY_TASK && cmdId == QUERY_CMD && regConnId != 0) {
                    boolean valid = Arrays.equals(body, token());
                    connId = valid ? regConnId : 0;
                    regConnId = 0;
                    write(taskId, cmdId, new byte[]{(byte) (valid ? 0 : 1)});
                    continue;
                }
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

    /** This server is the only proxy: its own address and port, speaking version 4 (registration, no encryption). */
    private byte[] proxyList() {
        String ip = socket.getLocalAddress().getHostAddress();
        return ("[{\"ip\":\"" + ip + "\",\"port\":" + socket.getLocalPort() + ",\"ver\":4}]")
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The first registration answer: 0, then a new connection id and the key id for the package's token (1 without a package). */
    private byte[] registration(byte[] certInfo) {
        String info = new String(certInfo, StandardCharsets.UTF_8);
        int bar = info.indexOf('|');
        if (bar <= 0) {
            return new byte[]{1};
        }
        regPackage = info.substring(0, bar);
        regConnId = CONN_IDS.incrementAndGet();
        regKeyId = info.hashCode() & 0x7FFF;
        return ByteBuffer.allocate(7).put((byte) 0).putInt(regConnId).putShort((short) regKeyId).array();
    }

    /** The token for the registration under way: SHA-256 over "keyId|package|" and "connId=N". */
    private byte[] token() throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((regKeyId + "|" + regPackage + "|").getBytes(StandardCharsets.UTF_8));
            return digest.digest(("connId=" + regConnId).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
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
