package app.util;

/** Gives views the router for the links they show. */
public final class ViewBinder {
    public static final app.util.LinkRouter LinkRouter = app.util.LinkRouter.INSTANCE;

    private ViewBinder() {
    }
}
