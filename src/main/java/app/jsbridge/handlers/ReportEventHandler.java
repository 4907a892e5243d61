/*
 * Passes a JS reportEvent's eventId and extraData to the delegate's checkCall, then answers
 * SUCCESS or FAILED from its boolean result.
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

public final class ReportEventHandler implements JsMethod {
    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {

        String eventId = params.get("eventId");
        // extraData is optional and is passed through as one opaque string, not parsed here.
        String extraData = params.get("extraData");

        // A missing or whitespace-only eventId fails without calling the delegate.
        if (eventId == null || StringsKt.isBlank(eventId)) {
            callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.FAILED));
            return;
        }
        // Absent extraData is sent as an empty string; e.g. {eventId: "pay_click"} leads to
        // checkCall("pay_click", "").
        if (delegate.checkCall(eventId, extraData != null ? extraData : "")) {
            callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.SUCCESS));
        } else {
            callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.FAILED));
        }
    }

    @NotNull
    @Override
    public String getMethodName() {
        return ReportEventName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
