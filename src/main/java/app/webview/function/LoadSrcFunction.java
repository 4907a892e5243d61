/*
 * Forwards a page's request to load a new source. The src string is wrapped in a WebSrcEvent and
 * posted on the default EventBus for whichever subscriber handles it, and then success is replied.
 */
package app.webview.function;

import android.content.Context;
import android.text.TextUtils;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;
import app.webview.event.WebSrcEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadSrcFunction  extends JsFunction {

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        // A null context sends no reply.
        if (context != null) {
            try {
                String src = null;
                if (jsonObject.has("src")) {
                    src = jsonObject.getString("src");
                }
                if (!TextUtils.isEmpty(src)) {
                    WebSrcEvent webSrcEvent = new WebSrcEvent(src);
                    EventBus.getDefault().post(webSrcEvent);
                    handleFromLizhi("{\"status\":\"success\"}");
                } else {
                    handleFromLizhi("{\"status\":\"failed\"}");
                }
            } catch (Exception e) {
                handleFromLizhi("{\"status\":\"failed\"}");
            }
        }
    }
}
