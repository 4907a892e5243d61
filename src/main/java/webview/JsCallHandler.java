/*
 * Contract for calling a method on a JavaScript-side object with a string parameter, with the
 * outcome reported through a callback that receives a JsbCallbackDetail.
 */
package webview;

import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface JsCallHandler {

    void callJsMethod(@NotNull String method, @NotNull String object, @NotNull String param,
                      @NotNull Function1<? super JsbCallbackDetail, Unit> callback);
}
