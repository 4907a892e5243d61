/*
 * Handles each call coming from the web page. It parses the JSON params into a string map, looks
 * the method name up in the registry, and checks the page url against that method's permission
 * rule; it then either invokes the method or answers NO_PERMISSION. Names the registry does not
 * know fall through to the delegate, gated by the shared whitelist. The whitelist and registry are
 * created once per dispatcher, and together with the trigger and a soft reference to the page
 * listener they are shared by every ExtraInfo it builds.
 */
package app.jsbridge.dispatch;

import com.google.gson.Gson;
import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus;
import com.zentezo.component.cashier.utils.GsonUtilsKt;

import webview.JsCallHandler;
import webview.JsEventTrigger;
import app.cashier.urlfilter.UrlPattern;
import app.cashier.urlfilter.UrlWhitelist;
import app.cashier.util.CashierLogger;
import callback.PageListener;

import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.Regex;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;

/**
 * 接收到的Web层调用，并执行指派给Web层的方法
 */
@Keep2
public final class JsDispatcher implements JsCallHandler {

    @org.jetbrains.annotations.NotNull
    public final JsbDelegate delegate;

    @org.jetbrains.annotations.NotNull
    public final JsEventTrigger jsBridgeTrigger;

    // 注册和持有的JSBridge方法
    public final JsMethodRegistry funcImplMap;

    // 权限规则，对webView url做判断
    public final UrlWhitelist permission;

    public final SoftReference<PageListener> cashierViewRef;

    public JsDispatcher(
            @org.jetbrains.annotations.NotNull PageListener cashierView,
            @org.jetbrains.annotations.NotNull JsbDelegate delegate,
            @org.jetbrains.annotations.NotNull JsEventTrigger jsBridgeTrigger
    ) {
        Intrinsics.checkParameterIsNotNull(cashierView, "cashierView");
        Intrinsics.checkParameterIsNotNull(delegate, "delegate");
        Intrinsics.checkParameterIsNotNull(jsBridgeTrigger, "jsBridgeTrigger");

        this.delegate = delegate;
        this.jsBridgeTrigger = jsBridgeTrigger;
        this.permission = new UrlWhitelist();
        this.funcImplMap = new JsMethodRegistry();

        // Only a soft reference is kept, so the dispatcher alone does not keep the page listener
        // reachable.
        this.cashierViewRef = new SoftReference<>(cashierView);
    }

    /**
     * 按方法的权限规则检查 url 是否允许调用
     */
    private boolean checkPermission(String url, JsMethod function) {
        boolean match = false;
        UrlPattern pattern = function.getPermissionRule();

        // MatchAll accepts any url, MatchNone falls back to the dispatcher's whitelist, and Exact
        // uses the rule string as a regex that must match the whole url.
        if (pattern instanceof UrlPattern.MatchAll) {
            match = true;
        } else if (pattern instanceof UrlPattern.MatchNone) {
            match = permission.isAllowed(url);
        } else if (pattern instanceof UrlPattern.Exact) {
            try {
                match = new Regex(((UrlPattern.Exact) pattern).getUrlPattern()).matches(url);
            } catch (Exception e) {
                // An invalid pattern throws while the Regex is being built; the exception is
                // logged and match stays false, so the call is refused.
                CashierLogger.logException(e);
            }
        } else {
            // This is reached only by a UrlPattern subtype that none of the branches above
            // handles.
            throw new NoWhenBranchMatchedException();
        }
        return match;
    }

    @Override
    public void callJsMethod(
            @org.jetbrains.annotations.NotNull String url,
            @org.jetbrains.annotations.NotNull String method,
            @org.jetbrains.annotations.NotNull String params,
            @org.jetbrains.annotations.NotNull Function1<? super JsbCallbackDetail, Unit> callback
    ) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(method, "method");
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        CashierLogger.info("onReceivedJsbMessage url = " + url + " method = " + method + " params = " + params);

        // 参数注入，这里需要处理转换失败的情况

        Map<String, String> mapParams;
        try {
            // Blank text and the literal words undefined and null all count as no arguments, which
            // gives an empty map without calling Gson.
            if (StringsKt.isBlank(params) || Intrinsics.areEqual(params, "undefined") || Intrinsics.areEqual(params, "null")) {
                mapParams = MapsKt.emptyMap();
            } else {
                Gson gson = GsonUtilsKt.getGson();
                // The instanceof test chooses between calling fromJson directly and going through
                // JsonUtils; both parse params into a raw Map.
                mapParams = (Map) (!(gson instanceof Gson) ? gson.fromJson(params, (Type) Map.class)
                        : JsonUtils.fromJson(gson, params, Map.class));
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg == null) {
                msg = "";
            }

            CashierLogger.info(msg);

            // Malformed JSON is logged and replaced by an empty map, so the call still goes ahead
            // with no arguments instead of failing.
            mapParams = MapsKt.emptyMap();
        }

        // 额外的信息，以及依赖
        final ExtraInfo extraInfo =
                new ExtraInfo(cashierViewRef, url, permission, jsBridgeTrigger, funcImplMap);
        // A null result means the name is not registered, and control moves to the delegate branch
        // below.
        JsMethod function = funcImplMap.findMethod(method);

        if (function != null) {
            // Permission follows the method's own rule, so a MatchAll method runs for any url even
            // when the whitelist would reject that url.
            if (checkPermission(url, function)) {
                function.invoke(mapParams, callback, delegate, extraInfo);
            } else {
                CashierLogger.error("\u7b7e\u6ce8\u5931\u8d25\uff0c\u65e0\u6743\u9650\u8c03\u7528Jsb\u65b9\u6cd5");
                callback.invoke(new JsbCallbackDetail().putStatus(JsbStatus.NO_PERMISSION));
            }
        }

        // function does not change, so exactly one of the two branches runs for each call.
        if (function == null) {
            // An unknown method needs the url to pass the whitelist; otherwise NO_PERMISSION is
            // sent and the delegate is never reached.
            if (!permission.isAllowed(url)) {
                CashierLogger.error("\u7b7e\u6ce8\u5931\u8d25\uff0c\u65e0\u6743\u9650\u8c03\u7528Jsb\u65b9\u6cd5");
                callback.invoke(new JsbCallbackDetail().putStatus(JsbStatus.NO_PERMISSION));
                return;
            }

            // The callback first gets buildResult's detail, and callMethod then receives the same
            // callback, so a delegate that also replies through it produces a second callback for
            // a single call.
            JsbCallbackDetail jsbCallbackDetail = delegate.buildResult(method, mapParams);
            callback.invoke(jsbCallbackDetail);

            delegate.callMethod(method, mapParams, callback);
        }
    }

    @org.jetbrains.annotations.NotNull
    public final JsbDelegate getDelegate() {
        return this.delegate;
    }

    @org.jetbrains.annotations.NotNull
    public final JsEventTrigger getJsBridgeTrigger() {
        return this.jsBridgeTrigger;
    }

}
