/*
 * Holds the getUdid bridge method name reported by UdidHandler.
 */
package app.jsbridge.handlers;

public final class UdidName {
    public static final String NAME = "getUdid";
}
