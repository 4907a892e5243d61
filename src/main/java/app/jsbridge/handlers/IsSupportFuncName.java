/*
 * Holds the isSupportFunc bridge method name used by IsSupportFuncHandler.
 */
package app.jsbridge.handlers;

public final class IsSupportFuncName {
    public static final String NAME = "isSupportFunc";
}
