package tracking;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.sensors.SensorsTracker;

/**
 * Events that web pages report through the JS bridge (reportEvent), sent to the analytics as
 * the event id with its label as a property.
 */
public class EventTracker {

    public static void onEvent(Context context, String eventId, String label) {
        JSONObject properties = new JSONObject();
        try {
            if (label != null) {
                properties.put("label", label);
            }
        } catch (JSONException ignored) {
        }
        SensorsTracker.getDefault().track(eventId, properties);
    }
}
