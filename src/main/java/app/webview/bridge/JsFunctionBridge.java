/*
 * Maps function names sent by the page to JsFunction classes, runs the calls that are permitted,
 * and returns their results to the page. invoke looks up func and checks permission on an I/O
 * thread, using the WebView's permission set and current URL. Back on the main thread it either
 * creates and runs the function or answers noPermission at once. Each call gets its own
 * JsFunctionBridge holding the original request. Acting as the function's ResultCallback, that
 * bridge wraps the result in a callback message tagged with the request's __callback_id and hands
 * it to the page through the evaluator.
 */
package app.webview.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.flags.AppSettings;
import common.util.StringUtils;
import app.platform.permission.WebPermissions;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import app.webview.function.ClearCacheFunction;
import app.webview.function.CloseWebViewFunction;
import app.webview.function.GetAppInfoFunction;
import app.webview.function.GetNetworkTypeFunction;
import app.webview.function.GetStatusBarFunction;
import app.webview.function.GetTokenFunction2;
import app.webview.function.GetUdidFunction;
import app.webview.function.GetUserInfoFunction;
import app.webview.function.GetVisibleFunction;
import app.webview.function.GetWebDisplayInfoFunction;
import app.webview.function.GiftDialogMonitorFunction;
import app.webview.function.HideKeyboardFunction;
import app.webview.function.IsMethodSupportedFunction;
import app.webview.function.LoadSrcFunction;
import app.webview.function.LogFunction;
import app.webview.function.NoOpFunction;
import app.webview.function.PingFunction;
import app.webview.function.PostLiveEventFunction;
import app.webview.function.PostStatusEventFunction;
import app.webview.function.RefreshFunction;
import app.webview.function.SaveImageFunction;
import app.webview.function.ShowAlertFunction;
import app.webview.function.ShowPromptFunction;
import app.webview.function.SuccessFunction;
import app.webview.function.ToActionFunction;
import app.webview.function.TrackEventFunction;
import app.webview.function.UserIdFunction;
import app.webview.function.VerifySignFunction;
import app.webview.function.WidgetsLayoutFunction;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class JsFunctionBridge implements JsFunction.ResultCallback {
    /**
     * Keys are the func names the page sends. Each class needs a public no-argument constructor,
     * because invoke creates it with newInstance.
     */
    public static final HashMap<String, Class<? extends JsFunction>> functionClasses = new HashMap<>();
    static {
        functionClasses.put("getSessionUser", GetUserInfoFunction.class);//获取用户登录信息
        functionClasses.put("scanUser", UserIdFunction.class);//扫描用户
        functionClasses.put("gotoLogin", ClearCacheFunction.class);//跳转到登录页面
        functionClasses.put("getAppInfo", GetAppInfoFunction.class);//获取应用信息
        functionClasses.put("getToken", GetTokenFunction2.class);//获取访问令牌
        functionClasses.put("closeWebView", CloseWebViewFunction.class);//关闭web窗口
        functionClasses.put("isSupportFunc", IsMethodSupportedFunction.class);

        functionClasses.put("toAction", ToActionFunction.class);//跳转
        functionClasses.put("getWebDisplayInfo", GetWebDisplayInfoFunction.class);
        functionClasses.put("setAppDisplayInfo", GiftDialogMonitorFunction.class);
        functionClasses.put("getUdid", GetUdidFunction.class);
        functionClasses.put("reportEvent", TrackEventFunction.class);
        functionClasses.put("requestVerifySign", VerifySignFunction.class);
        functionClasses.put("showGivePresent", NoOpFunction.class);
        functionClasses.put("showPrompt", ShowPromptFunction.class);
        functionClasses.put("realWidgetsLayoutChanged", WidgetsLayoutFunction.class);
        functionClasses.put("playSoundEffect", LoadSrcFunction.class);
        functionClasses.put("onChangedFChannelFollowStatus", PostStatusEventFunction.class);
        functionClasses.put("configNativeLivePK", SuccessFunction.class);
        functionClasses.put("webTraceReport", PingFunction.class);
        functionClasses.put("getLiveWidgetVisibility", GetVisibleFunction.class);
        functionClasses.put("toCashier", HideKeyboardFunction.class);
        functionClasses.put("gotoRegister", RefreshFunction.class);
        functionClasses.put("log", LogFunction.class);
        functionClasses.put("saveImage", SaveImageFunction.class);
        functionClasses.put("showAlert", ShowAlertFunction.class);
        functionClasses.put("getPageInfo", GetStatusBarFunction.class);
        functionClasses.put("monitorAppState", GetNetworkTypeFunction.class);
        functionClasses.put("popupLiveGiftDialog", PostLiveEventFunction.class);

    }

    /**
     * The original call object; only its __callback_id is read when replying.
     */
    public JSONObject request;

    public JsEvaluator evaluator;

    public static HashMap getFunctionClasses() {
        return functionClasses;
    }

    public JsFunctionBridge(JSONObject request, JsEvaluator evaluator) {
        this.request = request;
        this.evaluator = evaluator;
    }

    @SuppressLint("CheckResult")
    public static void invoke(final Context context,
                              final LWebView webView,
                              final JsEvaluator evaluator,
                              final JSONObject object) throws JSONException {
        // Both keys are required: a missing func or params object throws JSONException to the
        // caller.
        final String func = object.getString("func");
        final JSONObject params = object.getJSONObject("params");

        Logz.tag("WebView").debug("JSFunctionBridage invoke func=%s , params=%s", func, params);
        // Permissions and URL are read here on the calling thread, before the hop to the I/O
        // thread, since WebView methods belong to the thread that owns the view.
        final WebPermissions permissions = webView.getPermissions();
        final String url = webView.getUrl();
        // An unknown func is dropped without any reply, so the page's callback for that call never
        // fires.
        if (functionClasses.containsKey(func)) {
            Logz.debug("JSFunctionBridage invoke containsKey");
            // The value 1 only starts the chain. The permission lookup runs off the main thread,
            // and the boolean it returns is handled back on the main thread.
            Observable.just(1)
                    .observeOn(Schedulers.io())
                    .map(new Function<Integer, Boolean>() {
                        @Override
                        public Boolean apply(Integer index) throws Exception {
                            // 按页面权限配置、URL和方法名校验是否允许调用
                            return AppSettings.getInstance().hasPermission(permissions, url, func);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean allowed) throws Exception {
                            if (allowed) {
                                // A failure in newInstance or an exception thrown by execute goes
                                // to the error consumer below. That consumer replies with null,
                                // which sends the default failure params.
                                JsFunction function = functionClasses.get(func).newInstance();
                                function.setResultCallback(new JsFunctionBridge(object, evaluator)).execute(context, webView, params);
                            } else {
                                // The page gets {"status":"noPermission"} as __params in the
                                // callback message.
                                new JsFunctionBridge(object, evaluator).onResult("{\"status\":\"noPermission\"}");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logz.tag("WebView").error("JSFunctionBridage invoke func=%s failed, e=%s", func, throwable.toString());
                            // A null result makes onResult send the default failure params, which
                            // carry rcode -1.
                            new JsFunctionBridge(object, evaluator).onResult(null);
                        }
                    });
        }
    }

    /**
     * Null or empty names give false; otherwise the result is true only for registered names.
     */
    public static boolean hasFunction(String func) {
        if (StringUtils.isEmpty(func)) return false;
        if (functionClasses.containsKey(func)) return true;
        return false;
    }
    @Override public void onResult(String result) {
        try {
            // Calls without __callback_id expect no reply, so nothing is sent for them.
            if (request.has("__callback_id")) {
                JSONObject retJson = new JSONObject();
                retJson.put("__msg_type", JsBridgeRouter.MSG_CALLBACK);
                // The id is copied as a string, so a numeric id 7 comes back as "7".
                retJson.put("__callback_id", request.getString("__callback_id"));

                if (!TextUtils.isEmpty(result)) {
                    // A non-empty result must be the text of a JSON object. Anything else throws
                    // JSONException, which is caught below, and then no reply is sent.
                    retJson.put("__params", new JSONObject(result));
                } else {
                    retJson.put("__params", new JSONObject("{\"call\":\"call method failed!\",\"rcode\":-1}"));
                }
                Logz.tag("WebView").verbose("JSFunctionBridage JSBridge handleFromLizhi retJson = %s", retJson);
                String resultJs = "javascript:LizhiJSBridge._handleMessageFromLizhi(" + JsonUtils2.toJsonString(retJson) + ")";
                // U+2028/U+2029 在JS中是行结束符，需要转义
                resultJs = resultJs.replace("\u2028", "\\u2028");
                // Swapping each raw character for its six-character escape keeps the decoded text
                // the same once the script is parsed.
                resultJs = resultJs.replace("\u2029", "\\u2029");
                evaluator.loadUrl(resultJs);
            }
        } catch (Exception e) {
            // Any failure while building or sending the reply is only logged, so the page gets no
            // callback.
            Logz.tag("WebView").error("JSFunctionBridage occur exception, e=%s", e.toString());
        }
    }
}
