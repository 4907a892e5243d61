/*
 * Callbacks for a Task's events, progress percentages and detailed event data, plus bare status
 * codes.
 */
package app.core;

public interface ResultListener {
    void onEvent(Task task, int type, String status, String msg);

    void onProgress(Task task, int request, int percent, String detail);

    void onStatus(int status);

    void onDetail(Task task, int request_type, String status, String tag, EventData obj);
}
