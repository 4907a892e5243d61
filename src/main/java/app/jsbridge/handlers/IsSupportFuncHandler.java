/*
 * Tells JS whether a named bridge function is available. A blank name fails; a name registered in
 * ExtraInfo's function map, or accepted by the delegate's checkUrl, succeeds; anything else fails.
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
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class IsSupportFuncHandler implements JsMethod {

    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        String funcName = params.get("funcName");
        // A missing or whitespace-only funcName fails before any lookup, so neither hasMethod nor
        // checkUrl ever sees a blank name.
        if (funcName == null || StringsKt.isBlank(funcName)) {
            sendFailure(callback);
            return;
        }

        // The local registry is checked first, so a registered name succeeds without consulting
        // the delegate.
        if (extraInfo.getFuncImplMap().hasMethod(funcName)) {
            // 本地注册了，返回true
            sendSuccess(callback);
            return;
        }

        // The function name, not a URL, is passed to checkUrl; e.g. "scanCode" that is not
        // registered locally succeeds only if the delegate accepts that string.
        if (delegate.checkUrl(funcName)) {
            // 业务方配置的名单中，返回true
            sendSuccess(callback);
            return;
        }

        sendFailure(callback);
    }

    private void sendSuccess(Function1<? super JsbCallbackDetail, Unit> callback) {
        callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.SUCCESS));
    }

    private void sendFailure(Function1<? super JsbCallbackDetail, Unit> callback) {
        callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.FAILED));
    }

    @NotNull
    @Override
    public String getMethodName() {
        return IsSupportFuncName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
