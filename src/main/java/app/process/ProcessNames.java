/*
 * Holds the player process name: the app's process name followed by ":player".
 */
package app.process;

import sdk.platform.AppContext;

public class ProcessNames {
    public static final String PLAYER_PROCESS = AppContext.getProcessName() + ":player";
}
