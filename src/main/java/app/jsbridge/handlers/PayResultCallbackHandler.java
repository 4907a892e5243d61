/*
 * Turns a JS payResultCallback into listener calls. An rCode of "0" goes to onPaySuccess, and any
 * other present rCode goes to onPayFailed; each call gets the payMethod and the "data" JSON parsed
 * into a map. A missing rCode is answered FAILED, and no listener is told; otherwise JS gets
 * SUCCESS after the listeners run.
 */
package app.jsbridge.handlers;

import com.google.gson.Gson;
import com.zentezo.component.cashier.delegate.CashierManagerDelegate;
import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus;
import com.zentezo.component.cashier.utils.GsonUtilsKt;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;
import java.util.Map;

import app.cashier.urlfilter.UrlPattern;
import app.jsbridge.dispatch.JsMethod;
import app.jsbridge.dispatch.JsbDelegate;
import app.jsbridge.dispatch.ExtraInfo;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import com.zentezo.component.cashier.interfaces.PayResultListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Receives a pay result from JS and forwards it to every PayResultListener held by
 * CashierManagerDelegate.
 */
@Keep2
public final class PayResultCallbackHandler implements JsMethod {

    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        if (params.get("rCode") == null) {
            callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.FAILED));
            return;
        }

        // Only the exact string "0" counts as success, so "00" or " 0" fall through to the failure
        // branch.
        if ("0".equals(params.get("rCode"))) {// 成功
            String jsonData = params.get("data");
            Gson gson = GsonUtilsKt.getGson();
            // Both branches parse "data" the same way, through the shared Gson from GsonUtilsKt,
            // into an untyped Map that is handed to the listeners.
            Map<String, Object> data = (Map<String, Object>) (!(gson instanceof Gson) ? gson.fromJson(jsonData, (Type) Map.class)
                    : JsonUtils.fromJson(gson, jsonData, Map.class));

            String payMethod = params.get("payMethod");
            // A missing payMethod becomes an empty string, so listeners always get a non-null
            // name.
            payMethod = payMethod == null ? "" : payMethod;
            // Listeners are called in the order getListeners returns them, synchronously on the
            // calling thread.
            for (PayResultListener r : CashierManagerDelegate.Companion.getInstance().getListeners()) {
                r.onPaySuccess(payMethod, data);
            }
        } else { // 失败
            String jsonData = params.get("data");
            Gson gson = GsonUtilsKt.getGson();
            Map<String, Object> data = (Map<String, Object>) (!(gson instanceof Gson) ? gson.fromJson(jsonData, (Type) Map.class)
                    : JsonUtils.fromJson(gson, jsonData, Map.class));

            String payMethod = params.get("payMethod");
            payMethod = payMethod == null ? "" : payMethod;

            String rCodeStr = params.get("rCode");
            // Non-numeric codes map to -1: "1002" gives 1002, "00" gives 0, and "E1" gives -1.
            int rCode = rCodeStr == null ? -1 : (StringsKt.toIntOrNull(rCodeStr) == null ? -1 : StringsKt.toIntOrNull(rCodeStr));

            String errorMsg = params.get("errorMsg");
            if (errorMsg == null) {
                errorMsg = "";
            }

            for (PayResultListener r : CashierManagerDelegate.Companion.getInstance().getListeners()) {
                r.onPayFailed(payMethod, rCode, errorMsg, data);
            }
        }

        // This SUCCESS acknowledges that the callback was handled, not that payment succeeded; a
        // failed payment is also answered SUCCESS.
        callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.SUCCESS));
    }

    @NotNull
    @Override
    public String getMethodName() {
        return PayResultCallbackName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
