package standin.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server (not part of the app): the ops and HTTP paths the server answers. Each area of
 * the app has its own {@link OpModule} class in MODULES.
 */
public final class OpRegistry {
    /** One module an area of the app; a new module is appended here. */
    public static final Class<?>[] MODULES = {
            StartOps.class,
            AccountOps.class,
            WebOps.class,
            VerifyOps.class,
            PassportOps.class,
            HomeOps.class,
            UploadOps.class,
            ImOps.class,
            LiveOps.class,
            TalkOps.class,
            UpdateOps.class,
            GiftOps.class,
            StatsOps.class,
            PushOps.class,
            RtcOps.class,
            WeiboOps.class,
            DoubanOps.class,
    };

    private final Map<Integer, OpHandler> ops = new ConcurrentHashMap<>();
    private final Map<String, HttpRoute> routes = new ConcurrentHashMap<>();
    private final Map<String, WebSocketRoute> sockets = new ConcurrentHashMap<>();

    public void op(int op, OpHandler handler) {
        ops.put(op, handler);
    }

    public void http(String path, HttpRoute route) {
        routes.put(path, route);
    }

    public void socket(String path, WebSocketRoute route) {
        sockets.put(path, route);
    }

    public WebSocketRoute socketOf(String path) {
        return sockets.get(path);
    }

    public OpHandler handlerOf(int op) {
        return ops.get(op);
    }

    /** The route of the path, else the route of its folder ("/live/" for "/live/9.flv"). */
    public HttpRoute routeOf(String path) {
        HttpRoute route = routes.get(path);
        return route != null ? route : routes.get(path.substring(0, path.lastIndexOf('/') + 1));
    }

    void loadModules() {
        for (Class<?> c : MODULES) {
            try {
                ((OpModule) c.getDeclaredConstructor().newInstance()).register(this);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("module " + c.getName(), e);
            }
        }
    }
}
