/*
 * Posts the page's integer status on the default EventBus as an IntegerEvent and replies success;
 * a missing status key replies failed.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import live.event.IntegerEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PostStatusEventFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        try {
            // getInt throws JSONException for a value that is not a number; the catch logs it and
            // replies failed.
            if (jsonObject.has("status")) {
                Integer value = jsonObject.getInt("status");
                EventBus.getDefault().post(new IntegerEvent(value));
                handleFromLizhi("{\"status\":\"success\"}");
            } else {
                handleFromLizhi("{\"status\":\"failed\"}");
            }
        } catch (JSONException e) {
            Logz.logException(e);
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }
}
