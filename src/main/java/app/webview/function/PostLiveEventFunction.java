/*
 * Turns page arguments into a StatusEvent, with its first flag set to true, posted on the default
 * EventBus, and replies success.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.live.events.StatusEvent;
import app.webview.bridge.JsFunction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PostLiveEventFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        try {
            if (jsonObject != null) {
                // isNull is also true for absent keys, so each missing field defaults to 0 or an
                // empty string. liveId arrives as a string, so "123" parses to 123, while a
                // non-numeric value throws and replies failed.
                final long liveId = !jsonObject.isNull("liveId") ? Long.parseLong(jsonObject.getString("liveId")) : 0;
                final int tabPosition = !jsonObject.isNull("tabPosition") ? jsonObject.getInt("tabPosition") : 0;
                final String extra = !jsonObject.isNull("extra") ? jsonObject.getString("extra") : "";
                EventBus.getDefault().post(new StatusEvent(true, liveId, tabPosition, extra));
                handleFromLizhi("{\"status\":\"success\"}");
            } else {
                handleFromLizhi("{\"status\":\"failed\"}");
            }
        } catch (Exception e) {
            Logz.tag("JSFunction").info(e.toString());
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }
}
