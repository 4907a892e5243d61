/*
 * Stand-in for the project-execute listener of the startup task-graph library (not served).
 */
package t.a.a.a.a;

public interface OnProjectExecuteListener {
    /** The project starts. */
    void onProjectStart();

    /** The named task has finished. */
    void onTaskFinish(String task);

    /** Every task of the project has finished. */
    void onProjectFinish();
}
