/*
 * Turns a web page request into a native prompt: the type, message and action are copied into a
 * Prompt protobuf and shown through PromptUtils, and then a success status is returned.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import app.util.PromptUtils;
import app.webview.bridge.JsFunction;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class ShowPromptFunction extends JsFunction {

    public static final String KEY_TYPE = "type";
    public static final String KEY_MSG = "msg";
    public static final String KEY_ACTION = "action";
    public static final String KEY_STATUS = "status";

    @Override
    public void execute(Context context, LWebView webView, JSONObject parameter) throws JSONException {
        int type = parameter.optInt(KEY_TYPE);
        // optString returns an empty string for a missing key, so msg and action are set on the
        // builder even when the page omits them, and a missing type becomes 0.
        String msg = parameter.optString(KEY_MSG);
        String action = parameter.optString(KEY_ACTION);
        LZModelsPtlbuf.Prompt.Builder builder = LZModelsPtlbuf.Prompt.newBuilder();
        builder.setType(type);
        if (msg != null) {
            builder.setMsg(msg);
        }
        if (action != null) {
            builder.setAction(action);
        }

        LZModelsPtlbuf.Prompt prompt = builder.build();
        PromptUtils.getInstance().showPrompt(prompt);

        JSONObject result = new JSONObject();
        result.put(KEY_STATUS, "success");
        handleFromLizhi(JsonUtils2.toJsonString(result));
    }
}
