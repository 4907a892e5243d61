/*
 * Answers gotoLogin with SUCCESS when the delegate reports debug mode and with FAILED otherwise;
 * this code opens no login screen.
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

public final class GotoLoginHandler implements JsMethod {
    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        // The result depends only on delegate.isDebug(), and params and extraInfo are never read,
        // so with debug off any payload gets FAILED.
        if (delegate.isDebug()) {
            callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.SUCCESS));
        } else {
            callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.FAILED));
        }
    }

    @NotNull
    @Override
    public String getMethodName() {
        return GotoLoginName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
