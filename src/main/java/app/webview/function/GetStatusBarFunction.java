/*
 * Returns page layout info. A hosting context that implements PageInfoProvider supplies the whole
 * JSON string itself; otherwise the reply is just statusBar set to -1.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class GetStatusBarFunction extends JsFunction {

    /**
     * Implemented by a context to answer this call; its JSONException propagates out of execute.
     */
    public interface PageInfoProvider {
        String getPageInfo() throws JSONException;
    }

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        if (context instanceof PageInfoProvider) {
            handleFromLizhi(((PageInfoProvider) context).getPageInfo());
        } else {
            JSONObject json = new JSONObject();
            json.put("statusBar", -1);
            handleFromLizhi(JsonUtils2.toJson(json));
        }
    }
}
