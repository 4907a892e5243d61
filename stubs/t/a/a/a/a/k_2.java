/*
 * Stand-in for the timing callback of the startup task-graph library (not served).
 */
package t.a.a.a.a;

public interface k_2 {
    /** The named task starts, at startTime (ms since the epoch). */
    void d(String task, long startTime);

    /** The named task ran for costMillis. */
    void e(String task, long costMillis);

    /** The named task finished at time (ms since the epoch). */
    void f(String task, long time);

    /** The whole project ran for costMillis. */
    void b(long costMillis);
}
