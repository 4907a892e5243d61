/*
 * Answers the JS getAppInfo call with the delegate's header map, adding a deviceId entry from
 * CashierManagerDelegate only when the headers lack that key, and reports SUCCESS on every call.
 */
package app.jsbridge.handlers;

import com.zentezo.component.cashier.delegate.CashierManagerDelegate;
import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;
import com.zentezo.component.cashier.jsbridge.bean.JsbStatus;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

import app.cashier.urlfilter.UrlPattern;
import app.jsbridge.dispatch.JsMethod;
import app.jsbridge.dispatch.JsbDelegate;
import app.jsbridge.dispatch.ExtraInfo;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class AppInfoHandler implements JsMethod {
    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        Map<String, String> headers = delegate.getHeaders();

        JsbCallbackDetail jsbCallbackDetail = new JsbCallbackDetail();
        // The headers are copied into a new mutable map so the deviceId can be added without
        // writing into the map the delegate returned.
        Map<String, String> mutableHeaders = MapsKt.toMutableMap(headers);

        // 安卓侧允许业务方定义header覆盖deviceId，默认使用主SDK的deviceId
        if (!mutableHeaders.containsKey(AppInfoName.DEVICE_ID_PARAM)) {
            mutableHeaders.put(
                    AppInfoName.DEVICE_ID_PARAM,
                    CashierManagerDelegate.Companion.getInstance().getDeviceId()
            );
        }

        jsbCallbackDetail.replaceParams(mutableHeaders);
        jsbCallbackDetail.putStatus(JsbStatus.SUCCESS);
        callback.invoke(jsbCallbackDetail);
    }

    @NotNull
    @Override
    public String getMethodName() {
        // The dispatch name comes from AppInfoName, so the handler and the constant share one
        // string.
        return AppInfoName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
