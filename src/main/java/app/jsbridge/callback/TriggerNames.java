/*
 * Holds the string key named trigger as a shared constant.
 */
package app.jsbridge.callback;

public final class TriggerNames {
    public static final String TRIGGER_NAME = "trigger";
}
