/*
 * Bridge handler that queries the mic state from the service locator, ignores the result, and
 * replies success to the page without reading its arguments.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.navigation.api.ServiceLocator;
import app.webview.bridge.JsFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearCacheFunction extends JsFunction {

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        ServiceLocator.micState.isEnabled();
        handleFromLizhi("{\"status\":\"success\"}");
    }
}
