/*
 * Bridge handler that accepts a call and does nothing: execute ignores every argument and sends no
 * reply to the page.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsFunction没有对parameter参数进行任何操作
 */
public class NoOpFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject parameter) throws JSONException {

    }
}
