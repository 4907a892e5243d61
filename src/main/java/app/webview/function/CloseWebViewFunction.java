/*
 * Closes the hosting screen on request from the page. When the context is one of the two web view
 * activities, it finishes that activity and replies success. Otherwise, a web view that implements
 * ReadyCallback gets onReady with no reply sent, and any other case replies failed.
 */
package app.webview.function;

import android.content.Context;

import com.alletec.redmarch.common.webview.H5DialogWebViewActivity;
import com.alletec.redmarch.common.webview.JSWebViewActivity;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;
import app.webview.bridge.ReadyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseWebViewFunction extends JsFunction {
    public final String TAG = CloseWebViewFunction.class.getSimpleName();

    public static final String toastTextKey = "toastText";

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        // A null context sends no reply at all, so the page's call gets no answer from this
        // handler.
        if (context != null) {
            if (context instanceof JSWebViewActivity) {
                ((JSWebViewActivity) context).finish();
                handleFromLizhi("{\"status\":\"success\"}");
                return;
            } else if (context instanceof H5DialogWebViewActivity) {
                ((H5DialogWebViewActivity) context).finish();
                handleFromLizhi("{\"status\":\"success\"}");
                return;
            } else if (webView instanceof ReadyCallback) {
                ((ReadyCallback) webView).onReady();
                return;
            }
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }
}
