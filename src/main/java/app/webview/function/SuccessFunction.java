/*
 * Replies success to every call without reading its arguments or touching any state.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        handleFromLizhi("{\"status\":\"success\"}");
    }
}
