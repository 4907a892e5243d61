/*
 * Holds the listSupportPayMethods name reported by ListSupportPayMethodsHandler.
 */
package app.jsbridge.handlers;

public final class ListSupportPayMethodsName {
    public static final String NAME = "listSupportPayMethods";
}
