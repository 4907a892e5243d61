/*
 * Stand-in for the APM agent's foreground monitor (Tingyun ApplicationStateMonitor, renamed; the
 * agent is not served). The agent's build step tells it when each activity starts and stops; only
 * the agent used that, so here the calls do nothing.
 */
package app.apm.engine;

public final class TraceManager {
    private static final TraceManager INSTANCE = new TraceManager();

    private TraceManager() {
    }

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String pageName) {
    }

    public void activityStopped(String pageName) {
    }

    public void onActivityStart(String pageName) {
    }

    public void onActivityStop(String pageName) {
    }

    public void onActivityStarted(String pageName) {
    }

    public void onActivityStopped(String pageName) {
    }

    public void onStart(String pageName) {
    }

    public void onStop(String pageName) {
    }

    public void onStartBegin(String pageName) {
    }

    public void onStopBegin(String pageName) {
    }

    public void enterStart(String pageName) {
    }

    public void enterStop(String pageName) {
    }
}
