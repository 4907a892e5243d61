/*
 * Reports the current network class to the page as a small code, echoed together with the caller's
 * type value.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import app.core.NetworkUtils;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class GetNetworkTypeFunction extends JsFunction {

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        // Without a type key, nothing is replied.
        if (jsonObject.has("type")) {
            int type = jsonObject.getInt("type");

            int nt = NetworkUtils.getNetworkClass();
            // Maps -1 to 0, -101 to 2 and every other class to 1; for example, getNetworkClass
            // returning -101 yields network 2.
            int result = (nt != -1)
                    ? ((nt != -101) ? 1 : 2)
                    : 0;

            final JSONObject json = new JSONObject();
            json.put("status", "success").put("type", type).put("network", result);
            handleFromLizhi(JsonUtils2.toJson(json));
        }
    }
}
