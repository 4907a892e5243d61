package app.jsbridge.callback;

import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;

import m.i2.s.l_2;
import m.i2.t.f0;
import m.r1;

public final class WebViewCallbackKt {

    public static final String CALLBACK_NAME = "callback";

    // 先交给 block 处理，再回调
    public static final void withCallback(
            @r.c.a.d_2 JsbCallbackDetail jsbCallbackDetail,
            @r.c.a.d_2 l_2<? super JsbCallbackDetail, r1> callback,
            @r.c.a.d_2 l_2<? super JsbCallbackDetail, r1> block
    ) {
        f0.q(jsbCallbackDetail, "$this$callbackWebView");
        f0.q(callback, "callback");
        f0.q(block, "block");

        // Order matters: block runs first, so the callback receives the detail after block has
        // changed it.
        block.invoke(jsbCallbackDetail);
        callback.invoke(jsbCallbackDetail);
    }
}
