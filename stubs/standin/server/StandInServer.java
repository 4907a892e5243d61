package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's servers (not part of the app), on 127.0.0.1 and one port. Each connection
 * is told apart by its first byte: an HTTP request (a method name) is the short link, "POST
 * /op/&lt;op&gt;" with the protobuf request as body, or a plain HTTP path of a route; anything
 * else is the TCP long link ({@link LongLinkConnection}). Both links hand each op to the handler
 * that the modules in {@link OpRegistry#MODULES} registered.
 *
 * <p>Run: {@code java -cp <classes> standin.server.StandInServer [port]} (default 9411, the port of
 * the app's environment file); it prints "port=N".
 */
public final class StandInServer {
    public static final String OP_PATH = "/op/";
    /** The port the app's environment file (assets/env.json) names for every environment. */
    public static final int DEFAULT_PORT = 9411;
    private static StandInServer shared;

    public final ServerState state = new ServerState();
    public final OpRegistry registry = new OpRegistry();
    private final Set<LongLinkConnection> links = new CopyOnWriteArraySet<>();
    /** How many requests of each op each link carried, as "op/short" or "op/long". */
    public final Map<String, AtomicInteger> served = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;
    private volatile boolean running = true;
    /** False while the long-link side is down: new long links are closed at once (HTTP goes on). */
    public volatile boolean acceptLongLinks = true;

    public StandInServer(int port) throws IOException {
        registry.loadModules();
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "standin-accept");
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("port=" + server.port());
        Thread.currentThread().join();
    }

    /** The server on {@link #DEFAULT_PORT}, started once for this JVM (tests and the start command). */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(DEFAULT_PORT);
        }
        return shared;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** http://127.0.0.1:port, the host the app's config names */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() throws IOException {
        running = false;
        serverSocket.close();
    }

    /** How many requests of [op] the long (true) or short link carried. */
    public int servedCount(int op, boolean longLink) {
        AtomicInteger n = served.get(op + (longLink ? "/long" : "/short"));
        return n == null ? 0 : n.get();
    }

    /** Long links now open, with the user each one belongs to. */
    public Set<LongLinkConnection> links() {
        return links;
    }

    /** Pushes a frame to every long link of a user (uid 0: to every long link). Returns how many got it. */
    public int push(long uid, int cmdId, byte[] body) {
        int n = 0;
        for (LongLinkConnection link : links) {
            if (uid == 0 || link.uid == uid) {
                try {
                    link.push(cmdId, body);
                    n++;
                } catch (IOException ignored) {
                    // a closed link leaves the set in its own thread
                }
            }
        }
        return n;
    }

    byte[] dispatch(Call call) throws IOException {
        OpHandler handler = registry.handlerOf(call.op);
        if (handler == null) {
            return null;
        }
        count(call.op, call.longLink);
        try {
            return handler.handle(call);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("op " + call.op + " failed: " + e, e);
        }
    }

    void count(int op, boolean longLink) {
        served.computeIfAbsent(op + (longLink ? "/long" : "/short"), k -> new AtomicInteger()).incrementAndGet();
    }

    void closed(LongLinkConnection link) {
        links.remove(link);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        try {
            PushbackInputStream in = new PushbackInputStream(socket.getInputStream(), 1);
            int first = in.read();
            if (first < 0) {
                socket.close();
                return;
            }
            in.unread(first);
            if (first >= 'A' && first <= 'Z') {
                serveHttp(socket, in);
            } else if (!acceptLongLinks) {
                socket.close();
            } else {
                LongLinkConnection link = new LongLinkConnection(socket, in, this);
                links.add(link);
                link.serve();
            }
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void serveHttp(Socket socket, InputStream in) throws IOException {
        OutputStream out = socket.getOutputStream();
        while (true) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                socket.close();
                return;
            }
            String[] parts = requestLine.split(" ");
            Map<String, String> headers = new HashMap<>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = new byte[length];
            int read = 0;
            while (read < length) {
                int n = in.read(body, read, length - read);
                if (n < 0) {
                    throw new IOException("short body");
                }
                read += n;
            }
            String method = parts[0];
            String path = parts.length > 1 ? parts[1] : "/";
            int query = path.indexOf('?');
            String route = query >= 0 ? path.substring(0, query) : path;
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                WebSocketRoute ws = registry.socketOf(route);
                if (ws != null) {
                    ws.serve(new WebSocketSession(socket, in, route, headers, this));
                }
                socket.close();
                return;
            }
            int status = 200;
            byte[] reply;
            String type = "application/octet-stream";
            try {
                if (route.startsWith(OP_PATH) && "POST".equals(method)) {
                    reply = dispatch(new Call(Integer.parseInt(route.substring(OP_PATH.length())), body, false, null, this));
                    if (reply == null) {
                        status = 404;
                    }
                } else {
                    HttpRoute r = registry.routeOf(route);
                    reply = r == null ? null : r.handle(method, path, headers, body, this);
                    type = "application/json";
                    if (reply == null) {
                        status = 404;
                    }
                }
            } catch (NumberFormatException e) {
                status = 400;
                reply = null;
            } catch (Exception e) {
                status = 500;
                reply = null;
            }
            if (reply == null) {
                reply = new byte[0];
            }
            String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: " + type + "\r\n"
                    + "Content-Length: " + reply.length + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply);
            out.flush();
            if ("close".equalsIgnoreCase(headers.get("connection"))) {
                socket.close();
                return;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c < 0 && line.size() == 0) {
            return null;
        }
        return line.toString("ISO-8859-1");
    }
}
