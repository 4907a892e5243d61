/*
 * Stand-in for the APM agent's click hooks (Tingyun NBSActionInstrumentation, renamed; the agent is
 * not served). The agent's build step wraps each click, item click, page change and key press in an
 * enter and an exit call. Only the agent measured between them, so here they do nothing.
 */
package app.sdk;

public final class ClickTracker {
    private ClickTracker() {
    }

    public static void onClickStart(Object view, Object host) {
    }

    public static void onClickEnd() {
    }

    public static void onClickEnter(Object view, Object host) {
    }

    public static void onClickExit() {
    }

    public static void onClickBegin(Object view, Object host) {
    }

    public static void beforeClick(Object view, Object host) {
    }

    public static void afterClick() {
    }

    public static void onViewClickStart(Object view, Object host) {
    }

    public static void onViewClickEnd() {
    }

    public static void trackClickStart(Object view, Object host) {
    }

    public static void trackClickEnd() {
    }

    public static void trackClick(Object view, Object host) {
    }

    public static void trackLongClick(Object view, Object host) {
    }

    public static void endClick() {
    }

    public static void endLongClick() {
    }

    public static void beginClick(Object view, Object host) {
    }

    public static void beginClick(Object view, int position, Object host) {
    }

    public static void enterClick(Object view, Object host) {
    }

    public static void exitClick() {
    }

    public static void enter(Object view, Object host) {
    }

    public static void exit() {
    }

    public static void begin(Object view, Object host) {
    }

    public static void end() {
    }

    public static void endTrack() {
    }

    public static void clearTrack() {
    }

    public static void trackId(Object view, Object host) {
    }

    public static void untrackId() {
    }

    public static void onLongClickBegin(Object view, Object host) {
    }

    public static void onLongClickEnd() {
    }

    public static void onItemClickStart(Object view, int position, Object host) {
    }

    public static void onItemClickEnd() {
    }

    public static void onItemClickEnter(Object view, int position, Object host) {
    }

    public static void onItemClickExit() {
    }

    public static void trackItemClickEnter(Object view, int position, Object host) {
    }

    public static void trackItemClickExit() {
    }

    public static void onPageSelectedStart(int position, Object host) {
    }

    public static void onPageSelectedEnd() {
    }

    public static void onPageSelectedEnter(int position, Object host) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onKeyDown(int keyCode, String pageName) {
    }

    public static void onKeyDownAction(int keyCode, String pageName) {
    }

    public static void onKeyEvent(int keyCode, String pageName) {
    }

    public static void trackKeyDown(int keyCode, String pageName) {
    }

    public static void keyDown(int keyCode, String pageName) {
    }
}
