/*
 * Holds the getAppInfo bridge name and the deviceId header key.
 */
package app.jsbridge.handlers;

public final class AppInfoName {
    public static final String NAME = "getAppInfo";
    public static final String DEVICE_ID_PARAM = "deviceId";
}
