package standin.server;

/**
 * Stand-in server (not part of the app): one class per area of the app, registering the ops and
 * HTTP paths that the area's jobs send. Add the class to {@link OpRegistry#MODULES}.
 */
public interface OpModule {
    void register(OpRegistry registry);
}
