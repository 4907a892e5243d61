/*
 * Receives the clickable widget rectangles from the page and hands them to the room service for
 * the current context. execute reads the clickWidgets array, and parseWidgets turns each entry
 * into a WidgetArea. The list is then bound through roomService.bindItems before success is
 * replied.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.model.WidgetArea;
import app.navigation.api.ServiceLocator;
import app.webview.bridge.JsFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetsLayoutFunction extends JsFunction {

    /**
     * Keys missing from an entry leave that WidgetArea field at its default, and a null array
     * yields an empty list. Any parse error, such as a non-object entry or a non-integer value, is
     * logged and rethrown as IllegalArgumentException so that execute replies failed.
     */
    private List<WidgetArea> parseWidgets(JSONArray widgets) {
        List<WidgetArea> list = new ArrayList<>();
        if (widgets != null) {
            try {
                for (int i = 0; i < widgets.length(); i++) {
                    WidgetArea w = new WidgetArea();
                    JSONObject obj = widgets.getJSONObject(i);
                    if (obj.has("x")) w.x = obj.getInt("x");
                    if (obj.has("y")) w.y = obj.getInt("y");
                    if (obj.has("w")) w.width = obj.getInt("w");
                    if (obj.has("h")) w.height = obj.getInt("h");
                    list.add(w);
                }
            } catch (Exception e) {
                Logz.tag("RealWidgetsLayoutChangedFunction").info(e);
                throw new IllegalArgumentException(e);
            }
        }
        return list;
    }

    @Override
    public void execute(final Context context, LWebView webView, JSONObject jsonObject) throws JSONException {

        try {
            // A null context or a missing clickWidgets key sends no reply; an empty array binds an
            // empty list and replies success.
            if (context != null && jsonObject.has("clickWidgets")) {
                final JSONArray widgets = jsonObject.getJSONArray("clickWidgets");
                List<WidgetArea> list = parseWidgets(widgets);
                if (list != null) {
                    ServiceLocator.roomService.bindItems(context, list);
                    handleFromLizhi("{\"status\":\"success\"}");
                }
            }
        } catch (Exception e) {
            Logz.tag("RealWidgetsLayoutChangedFunction").info(e);
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }
}
