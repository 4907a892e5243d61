/*
 * Stand-in for the APM agent's fragment hooks (Tingyun NBSFragmentSession, renamed; the agent is
 * not served). The agent's build step wraps each fragment's onCreate, onCreateView, onResume,
 * onStart, onPause and setUserVisibleHint in begin and end calls. Only the agent timed them, so here
 * they do nothing.
 */
package app.sdk;

public final class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return INSTANCE;
    }

    public static PageTracker getTraceContext() {
        return INSTANCE;
    }

    public static void onCreateEnd(String pageName) {
    }

    public static void afterCreate(String pageName) {
    }

    public static void trackCreate(String pageName) {
    }

    public static void onCreateViewBegin(String pageName, String className, Object container) {
    }

    public static void beforeCreateView(String pageName, String className, Object container) {
    }

    public static void trackCreateBegin(String pageName, String className, Object container) {
    }

    public static void onCreateViewEnd(String pageName, String className) {
    }

    public static void afterCreateView(String pageName, String className) {
    }

    public static void trackCreateEnd(String pageName, String className) {
    }

    public static void onResumeBegin(String pageName, String className) {
    }

    public static void beforeResume(String pageName, String className) {
    }

    public static void trackResumeBegin(String pageName, String className) {
    }

    public static void onResumeEnd(String pageName, String className) {
    }

    public static void afterResume(String pageName, String className) {
    }

    public static void trackResumeEnd(String pageName, String className) {
    }

    public static void onStartEnd(String pageName, String className) {
    }

    public static void afterStart(String pageName, String className) {
    }

    public static void trackStartEnd(String pageName, String className) {
    }

    public static void onUserVisibleHint(boolean visible, String pageName) {
    }

    public static void setUserVisibleHint(boolean visible, String pageName) {
    }

    public static void onVisibleHintChanged(boolean visible, String pageName) {
    }

    public static void beforeSetUserVisibleHint(boolean visible, String pageName) {
    }

    public static void trackUserVisibleHint(boolean visible, String pageName) {
    }

    public void onStartBegin(String pageName, String className) {
    }

    public void beforeStart(String pageName, String className) {
    }

    public void onFragmentStart(String pageName, String className) {
    }

    public void trackStart(String pageName, String className) {
    }

    public void onPause(String pageName, boolean visible) {
    }

    public void onPauseBegin(String pageName, boolean visible) {
    }

    public void beforePause(String pageName, boolean visible) {
    }

    public void onFragmentPause(String pageName, boolean visible) {
    }

    public void trackPause(String pageName, boolean visible) {
    }
}
