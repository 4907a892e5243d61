/*
 * Replies that the page is visible, with status success. The input is ignored, and visible is
 * always true.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class GetVisibleFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        map.put("status", "success");
        map.put("visible", true);
        JSONObject json = new JSONObject(map);
        handleFromLizhi(JsonUtils2.toJson(json));
    }
}
