/*
 * Answers getUdid with the delegate's udid under the key "udid" and a SUCCESS status.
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

public final class UdidHandler implements JsMethod {
    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        JsbCallbackDetail jsbCallbackDetail = new JsbCallbackDetail();
        // The udid is passed through as returned; this handler does no empty or null check on it.
        jsbCallbackDetail.put("udid", delegate.getUdid());
        jsbCallbackDetail.putStatus(JsbStatus.SUCCESS);
        callback.invoke(jsbCallbackDetail);
    }

    @NotNull
    @Override
    public String getMethodName() {
        return UdidName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        // Unlike every other handler in this package, this one returns UrlPattern.MatchAll rather
        // than MatchNone as its permission rule.
        return new UrlPattern.MatchAll();
    }
}
