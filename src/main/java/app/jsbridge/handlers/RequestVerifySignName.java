/*
 * Holds the requestVerifySign bridge method name as a constant.
 */
package app.jsbridge.handlers;

public final class RequestVerifySignName {
    public static final String NAME = "requestVerifySign";
}
