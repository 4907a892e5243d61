/*
 * Holds the requestNativePay name reported by RequestNativePayHandler.
 */
package app.jsbridge.handlers;

public final class RequestNativePayName {
    public static final String NAME = "requestNativePay";
}
