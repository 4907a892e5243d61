package app.jsbridge.dispatch;

import kotlin.Pair;

import m.i2.t.f0;

public final class JsMethodPairKt {

    @r.c.a.d_2
    public static final Pair<String, JsMethod> toPair(@r.c.a.d_2 JsMethod jsMethod) {
        f0.q(jsMethod, "$this$getPair");

        // The key is getMethodName, so it must be unique across registered handlers.
        return new Pair<String, JsMethod>(jsMethod.getMethodName(), jsMethod);
    }
}
