/*
 * Holds the scene task id that the version-check listener is registered and unregistered under.
 */
package app.update.check;

public class CheckVersionIds {
    public static final int CHECK_VERSION_TASK_ID = 24583;
}
