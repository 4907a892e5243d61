/*
 * Answers getSessionUser with the delegate's extras map as the result params plus a SUCCESS
 * status, logging the extras first; no path here returns FAILED.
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
import app.cashier.util.CashierLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SessionUserHandler implements JsMethod {
    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {

        // Whatever entries the delegate returns go to JS without any filtering by this handler.
        Map<String, String> extras = delegate.getExtras();
        // The full map is written to the debug log through its string form.
        CashierLogger.debug("getSessionUser 获取到业务返回值 = " + extras);

        // A fresh detail is built here rather than through create(SUCCESS), and the status is
        // added after the params.
        JsbCallbackDetail jsbCallbackDetail = new JsbCallbackDetail();
        jsbCallbackDetail.replaceParams(extras);
        jsbCallbackDetail.putStatus(JsbStatus.SUCCESS);
        callback.invoke(jsbCallbackDetail);
    }

    @NotNull
    @Override
    public String getMethodName() {
        return SessionUserName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
