/*
 * Holds the payResultCallback name reported by PayResultCallbackHandler.
 */
package app.jsbridge.handlers;

public final class PayResultCallbackName {

    public static final String NAME = "payResultCallback";
}
