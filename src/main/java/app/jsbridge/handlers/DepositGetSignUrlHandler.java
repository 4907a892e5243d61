/*
 * Returns the delegate's session id to JS under the key "url" for depositGetSignUrl, or FAILED
 * when that id is blank.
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

public final class DepositGetSignUrlHandler implements JsMethod {

    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        String sessionId = delegate.getSessionId();
        // A session id of only whitespace, such as "  ", counts as blank and yields FAILED with no
        // url entry.
        if (!StringsKt.isBlank(sessionId)) {
            JsbCallbackDetail jsbCallbackDetail = JsbCallbackDetail.Companion.create(JsbStatus.SUCCESS);
            // The value stored as "url" is the session id itself; no URL is built here.
            jsbCallbackDetail.put("url", sessionId);
            callback.invoke(jsbCallbackDetail);
        } else {
            callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.FAILED));
        }
    }

    @NotNull
    @Override
    public String getMethodName() {
        return DepositGetSignUrlName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
