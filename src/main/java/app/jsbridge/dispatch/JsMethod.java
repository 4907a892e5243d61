/*
 * Contract for one bridge method. Its name is the registry key, its permission rule decides which
 * urls may call it, and invoke receives the parsed arguments, the reply callback, the delegate and
 * the per-call context.
 */
package app.jsbridge.dispatch;

import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;

import java.util.Map;

import app.cashier.urlfilter.UrlPattern;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public interface JsMethod {

    @org.jetbrains.annotations.NotNull
    String getMethodName();

    @org.jetbrains.annotations.NotNull
    UrlPattern getPermissionRule();

    void invoke(
            @org.jetbrains.annotations.NotNull Map<String, String> params,
            @org.jetbrains.annotations.NotNull Function1<? super JsbCallbackDetail, Unit> callback,
            @org.jetbrains.annotations.NotNull JsbDelegate delegate,
            @org.jetbrains.annotations.NotNull ExtraInfo extraInfo
    );
}
