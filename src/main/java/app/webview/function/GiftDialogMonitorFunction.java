/*
 * Lets a web page switch gift-dialog display monitoring: when the flag key is present, its boolean
 * goes out as a FlagEvent on the default EventBus, then a success status JSON is sent back, even
 * if the key was absent.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.live.events.FlagEvent;
import app.webview.bridge.JsFunction;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：设置赠送礼物弹窗监听
 */
public class GiftDialogMonitorFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject parameter) throws JSONException {
        if (context != null) {
            try {
                if (parameter.has("hasGiftDialogDisplayStatusMonitor")) {
                    boolean hasGiftDialogDisplayStatusMonitor = parameter.getBoolean("hasGiftDialogDisplayStatusMonitor");
                    EventBus.getDefault().post(new FlagEvent(hasGiftDialogDisplayStatusMonitor));
                }
                handleFromLizhi("{\"status\":\"success\"}");
            } catch (Exception e) {
                // Reached when parameter is null or the flag is not a boolean, and in either case
                // nothing is posted.
                handleFromLizhi("{\"status\":\"failed\"}");
            }
        }
    }
}
