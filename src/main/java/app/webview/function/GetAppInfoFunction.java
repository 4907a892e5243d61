/*
 * Answers the page with a JSON description of the app and device: version name, build version,
 * manufacturer and model, the system and channel constants, and the device id, plus status
 * success. Version values come from the application-wide context rather than the passed one, so
 * the handler does not depend on the context argument.
 */
package app.webview.function;

import android.content.Context;
import android.os.Build;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview.bridge.JsFunction;

import sdk.platform.AppContext;
import platform.tools.AppInstallChecker;
import base.utils.NetConstants;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class GetAppInfoFunction extends JsFunction {
    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("version", AppInstallChecker.getVersionName(AppContext.getContext()));
        json.put("buildVersion", AppInstallChecker.getBuildVersion(AppContext.getContext()));
        // Manufacturer and model are joined with a single space into one string.
        json.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        json.put("system", NetConstants.SYSTEM);
        json.put("deviceId", AppInstallChecker.getDeviceId());
        json.put("status", "success");
        json.put("channel", NetConstants.CHANNEL);
        Logz.tag("JSFunction").verbose("GetAppInfoFunction >> json=%s", JsonUtils2.toJson(json));
        handleFromLizhi(JsonUtils2.toJson(json));
    }
}
