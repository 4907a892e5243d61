/*
 * Stand-in for the timing callback of the startup task-graph library (not served).
 */
package t.a.a.a.a;

public interface OnGetMonitorRecordCallback {
    /** The named task starts, at startTime (ms since the epoch). */
    void onTaskStartTime(String task, long startTime);

    /** The named task ran for costMillis. */
    void onTaskCostTime(String task, long costMillis);

    /** The named task finished at time (ms since the epoch). */
    void onTaskFinishTime(String task, long time);

    /** The whole project ran for costMillis. */
    void onProjectCostTime(long costMillis);
}
