/*
 * Lets the page ask whether a named bridge function exists. It reads funcName from the arguments
 * and answers success when JsFunctionBridge.hasFunction finds it.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;
import app.webview.bridge.JsFunctionBridge;

import common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class IsMethodSupportedFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {

        // A null argument object, a missing key or an empty name all reply failed, the same as an
        // unknown function, so the page cannot tell these cases apart.
        if (jsonObject == null) {
            handleFromLizhi("{\"status\":\"failed\"}");
            return;
        }

        String funcName = null;
        if (jsonObject.has("funcName")) {
            funcName = jsonObject.getString("funcName");
        }

        if (StringUtils.isEmpty(funcName)) {
            handleFromLizhi("{\"status\":\"failed\"}");
            return;
        }

        if (JsFunctionBridge.hasFunction(funcName)) {
            handleFromLizhi("{\"status\":\"success\"}");
            Logz.tag("JSFunction").verbose("RequestIsMethodSupportFunction >> true method name = %s", funcName);
        } else {
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }
}
