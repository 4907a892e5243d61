/*
 * Runs a block on a callback detail and then passes that same detail to a callback, so the block
 * can fill in or change the detail before it is reported.
 */
package app.jsbridge.callback;

import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class WebViewCallbackKt {

    public static final String CALLBACK_NAME = "callback";

    // 先交给 block 处理，再回调
    public static final void withCallback(
            @org.jetbrains.annotations.NotNull JsbCallbackDetail jsbCallbackDetail,
            @org.jetbrains.annotations.NotNull Function1<? super JsbCallbackDetail, Unit> callback,
            @org.jetbrains.annotations.NotNull Function1<? super JsbCallbackDetail, Unit> block
    ) {
        // A null argument throws here, before either function is invoked.
        Intrinsics.checkParameterIsNotNull(jsbCallbackDetail, "$this$callbackWebView");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        Intrinsics.checkParameterIsNotNull(block, "block");

        block.invoke(jsbCallbackDetail);
        // This runs after block, so the callback sees whatever block stored in the same detail
        // object; if block throws, the callback is never invoked.
        callback.invoke(jsbCallbackDetail);
    }
}
