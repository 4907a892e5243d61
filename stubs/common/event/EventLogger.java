/*
 * Stand-in for the event-alert analytics SDK (not served): it only writes each event to the log
 * while it is started; there is no analytics server to send it to.
 */
package common.event;

import android.content.Context;
import android.util.Log;

public final class EventLogger {
    private static final String TAG = "EventLogger";
    private static Context context;

    private EventLogger() {
    }

    public static synchronized void init(Context context) {
        EventLogger.context = context.getApplicationContext();
    }

    public static synchronized void release(Context context) {
        EventLogger.context = null;
    }

    public static void logEvent(Context context, String eventId, String label, int duration, int value) {
        Log.i(TAG, eventId + " label=" + label + " duration=" + duration + " value=" + value);
    }
}
