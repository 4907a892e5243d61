/*
 * Checks a requestNativePay call: it fails on a blank payMethod or on one that PayMethodRegistry
 * cannot find, and otherwise answers SUCCESS. This code starts no payment; it only confirms that
 * the method is known.
 */
package app.jsbridge.handlers;

import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

import app.cashier.urlfilter.UrlPattern;
import app.jsbridge.dispatch.JsMethod;
import app.jsbridge.dispatch.JsbDelegate;
import app.jsbridge.dispatch.ExtraInfo;
import cashier.PayMethodRegistry;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class RequestNativePayHandler implements JsMethod {

    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        String payMethod = params.get("payMethod");

        // A missing or whitespace-only payMethod fails before the registry is queried.
        if (payMethod == null || StringsKt.isBlank(payMethod)) {
            sendFailure(callback);
            return;
        }

        // The string is passed to findPayMethod as given, without trimming; a null result means
        // the method is unknown.
        if (PayMethodRegistry.instance.findPayMethod(payMethod) == null) {
            // 未知支付实现
            sendFailure(callback);
            return;
        }

        // The success result carries only the status, with no extra fields.
        callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.SUCCESS));
    }

    private void sendFailure(Function1<? super JsbCallbackDetail, Unit> callback) {
        callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.FAILED));
    }

    @NotNull
    @Override
    public String getMethodName() {
        return RequestNativePayName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
