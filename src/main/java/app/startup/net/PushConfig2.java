/*
 * Push process name built from the app's process name, plus constants for the push version and
 * port.
 */
package app.startup.net;

import sdk.platform.AppContext;

public class PushConfig2 {

    public static final String PUSH_PROCESS = AppContext.getProcessName() + ":push";

    public static final int PUSH_VERSION = 7;
    public static final int PUSH_PORT = 4879;
}
