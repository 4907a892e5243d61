/*
 * Closes the cashier page when JS calls closeWebView, then reports SUCCESS; the page listener is
 * reached through a reference held in ExtraInfo.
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
import callback.PageListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 处理收银台WebView关闭
 */
public final class CloseWebViewHandler implements JsMethod {

    @Override
    public void invoke(@NotNull Map<String, String> params,
                       @NotNull Function1<? super JsbCallbackDetail, Unit> callback,
                       @NotNull JsbDelegate delegate,
                       @NotNull ExtraInfo extraInfo) {
        // get() on the reference may yield null, and in that case closing is skipped.
        PageListener pageListener = extraInfo.getPageListenerRef().get();
        if (pageListener != null) {
            pageListener.closePage();
        }
        // SUCCESS is sent whether or not a listener was found, so JS cannot tell from the status
        // whether the page actually closed.
        callback.invoke(JsbCallbackDetail.Companion.create(JsbStatus.SUCCESS));
    }

    @NotNull
    @Override
    public String getMethodName() {
        return CloseWebViewName.NAME;
    }

    @NotNull
    @Override
    public UrlPattern getPermissionRule() {
        return new UrlPattern.MatchNone();
    }
}
