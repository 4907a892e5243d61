/*
 * Stand-in for the APM agent's trace engine (Tingyun NBSTraceEngine, renamed; the agent is not
 * served). The agent's build step calls it as an activity or fragment begins onCreate, to start
 * timing that page. Only the agent measured it, so here every call does nothing.
 */
package app.sdk;

public final class ActivityTrace {
    private ActivityTrace() {
    }

    public static void startTracing(String pageName) {
    }

    public static void startTrace(String pageName) {
    }

    public static void startFragmentTrace(String pageName) {
    }

    public static void startActivityTrace(String pageName) {
    }

    public static void startCreate(String pageName) {
    }

    public static void start(String pageName) {
    }

    public static void begin(String pageName) {
    }

    public static void beginCreate(String pageName) {
    }

    public static void beginTrace(String pageName) {
    }

    public static void beforeCreate(String pageName) {
    }

    public static void onCreateBegin(String pageName) {
    }

    public static void onCreateStart(String pageName) {
    }

    public static void onFragmentCreateBegin(String pageName) {
    }

    public static void enterOnCreate(String pageName) {
    }

    public static void traceCreate(String pageName) {
    }

    public static void setPageName(String pageName) {
    }
}
