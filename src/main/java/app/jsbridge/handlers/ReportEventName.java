/*
 * Holds the reportEvent bridge method name used for dispatch.
 */
package app.jsbridge.handlers;

public final class ReportEventName {
    /**
     * 上报埋点事件
     */
    public static final String NAME = "reportEvent";
}
