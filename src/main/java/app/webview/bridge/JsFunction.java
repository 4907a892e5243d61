/*
 * Base for native functions that page scripts can call. The bridge creates an instance, sets a
 * ResultCallback, then calls execute. A subclass reports its answer through handleFromLizhi, which
 * logs the answer and forwards it to the callback if one is set.
 */
package app.webview.bridge;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import util.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView JS交互的Hybrid方法基类
 */
public abstract class JsFunction {

    public ResultCallback resultCallback;

    public abstract void execute(Context context, LWebView webView, JSONObject params) throws JSONException;

    public void handleFromLizhi(String params) {
        Logger2.info("JSFunction JSBridge handleFromLizhi ret = %s", params);
        Logz.tag("WebView").verbose("JSFunction JSBridge handleFromLizhi ret = %s", params);
        if (resultCallback != null) {
            resultCallback.onResult(params);
        }
    }

    /**
     * Returns this, so that setting the callback and calling execute can be chained.
     */
    public JsFunction setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
