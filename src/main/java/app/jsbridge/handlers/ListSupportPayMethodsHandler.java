/*
 * Reports SUCCESS with the names from PayMethodRegistry under "payMethods" for
 * listSupportPayMethods; params are not read, and no path here returns FAILED.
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

public final class ListSupportPayMethodsHandler implements JsMethod {

    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        // The result starts as SUCCESS even if the registry returns no names.
        JsbCallbackDetail jsbCallbackDetail = JsbCallbackDetail.Companion.create(JsbStatus.SUCCESS);
        // Names are fetched from the shared registry on each call rather than cached in this
        // handler.
        jsbCallbackDetail.put("payMethods", PayMethodRegistry.instance.getPayMethodNames());
        callback.invoke(jsbCallbackDetail);
    }

    @NotNull
    @Override
    public String getMethodName() {
        return ListSupportPayMethodsName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
