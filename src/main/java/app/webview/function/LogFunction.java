/*
 * Writes the page's msg field to the app log and echoes the argument object back as the reply.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class LogFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        // optString gives an empty string when msg is absent; a null argument logs null and
        // replies the text "null".
        String log = jsonObject != null ? jsonObject.optString("msg") : null;
        Logz.info("javascript_log: %s", log);
        handleFromLizhi(jsonObject != null ? JsonUtils2.toJson(jsonObject) : String.valueOf(jsonObject));
    }
}
