/*
 * Replies failed unless the context is an Activity; otherwise it passes the context to the service
 * locator's contextInitializer and replies success.
 */
package app.webview.function;

import android.app.Activity;
import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.navigation.api.ServiceLocator;
import app.webview.bridge.JsFunction;

import org.json.JSONObject;

public final class HideKeyboardFunction extends JsFunction {
    @Override
    public void execute(final Context context, final LWebView lWebView, final JSONObject jsonObject) {
        if (context == null || !(context instanceof Activity)) {
            handleFromLizhi("{\"status\":\"failed\"}");
            return;
        }

        if (context != null) {
            // Only the Activity context is used; the web view and JSON arguments are ignored.
            ServiceLocator.contextInitializer.initialize(context);
            handleFromLizhi("{\"status\":\"success\"}");
        }
    }
}
