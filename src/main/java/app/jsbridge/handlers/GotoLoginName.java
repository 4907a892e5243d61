/*
 * Holds the gotoLogin bridge method name used by GotoLoginHandler.
 */
package app.jsbridge.handlers;

public final class GotoLoginName {
    public static final String NAME = "gotoLogin";
}
