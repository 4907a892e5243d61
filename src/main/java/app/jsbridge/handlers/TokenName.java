/*
 * Holds the getToken bridge method name as a string constant.
 */
package app.jsbridge.handlers;

public final class TokenName {
    public static final String NAME = "getToken";
}
