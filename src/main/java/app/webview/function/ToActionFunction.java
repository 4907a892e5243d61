/*
 * Opens an in-app action described by the page. The action field is a JSON string that is parsed
 * into an Action and opened through the ActionEngine with the current context and an empty title.
 */
package app.webview.function;

import android.content.Context;

import com.alletec.redmarch.base.models.bean.action.Action;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.action.ActionEngine;
import app.webview.bridge.JsFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ToActionFunction extends JsFunction {

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        // Only JSONException is caught, so a missing action key or malformed action JSON replies
        // failed.
        try {
            String actionStr = jsonObject.getString("action");

            Action action = Action.parseJson(new JSONObject(actionStr), "");
            ActionEngine.getInstance().openWithTitle(action, context, "");

            handleFromLizhi("{\"status\":\"success\"}");
        } catch (JSONException e) {
            Logz.tag("JSFunction").info("ToActionFunction error e=%s", e.toString());
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }
}
