/*
 * Generates a fresh random UUID on every call, stores it on the web view when one is given, and
 * replies with it and status success. Repeated calls therefore return different ids.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class GetUdidFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        String udid = UUID.randomUUID().toString();
        // A null web view still gets the id in the reply; it is just not stored.
        if (null != webView) {
            webView.setUdid(udid);
        }

        JSONObject json = new JSONObject();
        json.put("udid", udid);
        json.put("status", "success");
        Logz.tag("JSFunction").verbose("GetUdidFunction >> invoke json=%s", JsonUtils2.toJson(json));
        handleFromLizhi(JsonUtils2.toJson(json));
    }
}
