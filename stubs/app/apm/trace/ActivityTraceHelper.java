/*
 * Stand-in for the APM agent's app and activity lifecycle hooks (Tingyun NBSAppInstrumentation,
 * renamed; the agent is not served). The agent's build step wraps the Application's
 * attachBaseContext and onCreate and each activity's onCreate, onRestart, onResume and onStart in a
 * begin and an end call. Only the agent timed them, so here they do nothing.
 */
package app.apm.trace;

import android.content.Context;

public final class ActivityTraceHelper {
    private ActivityTraceHelper() {
    }

    public static void attachBaseContextBegin(Context base) {
    }

    public static void attachBaseContextEnd() {
    }

    public static void applicationCreateBegin() {
    }

    public static void applicationCreateEnd() {
    }

    public static void onCreateEnd() {
    }

    public static void onCreateFinished() {
    }

    public static void createEnd() {
    }

    public static void endCreate() {
    }

    public static void exitOnCreate() {
    }

    public static void afterCreate() {
    }

    public static void activityCreateEnd() {
    }

    public static void onRestartBegin(String pageName) {
    }

    public static void onRestartStart(String pageName) {
    }

    public static void restartBegin(String pageName) {
    }

    public static void beginRestart(String pageName) {
    }

    public static void startRestart(String pageName) {
    }

    public static void enterOnRestart(String pageName) {
    }

    public static void beforeRestart(String pageName) {
    }

    public static void activityRestartBegin(String pageName) {
    }

    public static void onRestartEnd() {
    }

    public static void onRestartFinished() {
    }

    public static void restartEnd() {
    }

    public static void endRestart() {
    }

    public static void exitOnRestart() {
    }

    public static void afterRestart() {
    }

    public static void activityRestartEnd() {
    }

    public static void onResumeBegin(String pageName) {
    }

    public static void onResumeStart(String pageName) {
    }

    public static void resumeBegin(String pageName) {
    }

    public static void beginResume(String pageName) {
    }

    public static void startResume(String pageName) {
    }

    public static void enterOnResume(String pageName) {
    }

    public static void beforeResume(String pageName) {
    }

    public static void activityResumeBegin(String pageName) {
    }

    public static void onResumeEnd() {
    }

    public static void onResumeFinished() {
    }

    public static void resumeEnd() {
    }

    public static void endResume() {
    }

    public static void exitOnResume() {
    }

    public static void afterResume() {
    }

    public static void activityResumeEnd() {
    }

    public static void onStartEnd() {
    }

    public static void onStartFinished() {
    }

    public static void startEnd() {
    }

    public static void endStart() {
    }

    public static void exitOnStart() {
    }

    public static void afterStart() {
    }

    public static void activityStartEnd() {
    }
}
