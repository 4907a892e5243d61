/*
 * Reads the page's userId value and parses it as a long, then discards the result; no reply is
 * sent to the page, and the scene callback does nothing.
 */
package app.webview.function;

import android.content.Context;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import common.util.StringUtils;
import app.webview.bridge.JsFunction;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测用户ID
 */
public class UserIdFunction extends JsFunction implements SceneCallback {

    public BaseActivity activity;

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {

    }

    @Override
    public void execute(Context context, LWebView webView, JSONObject parameter) throws JSONException {
        String ossPath = parameter.optString("userId");
        if (!StringUtils.isNullOrEmpty(ossPath)) {
            // A non-numeric value throws NumberFormatException out of execute, while an empty or
            // missing one is skipped.
            Long.parseLong(ossPath);
        }
    }

    private void onUserIdParsed(long userId) {
    }
}
