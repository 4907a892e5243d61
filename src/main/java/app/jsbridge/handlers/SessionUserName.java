/*
 * Holds getSessionUser, the name SessionUserHandler reports for dispatch.
 */
package app.jsbridge.handlers;

public final class SessionUserName {
    public static final String NAME = "getSessionUser";
}
