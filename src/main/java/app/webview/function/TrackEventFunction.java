/*
 * Records an analytics event from the page through EventTracker, using eventId and an optional
 * label.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import tracking.EventTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackEventFunction extends JsFunction {

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        // Only eventId is required; label stays null when absent and is passed on as null.
        String eventId = jsonObject.has("eventId") ? jsonObject.getString("eventId") : null;
        String label = jsonObject.has("label") ? jsonObject.getString("label") : null;
        if (eventId != null) {
            EventTracker.onEvent(context, eventId, label);
            handleFromLizhi("{\"status\":\"success\"}");
        } else {
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }
}
