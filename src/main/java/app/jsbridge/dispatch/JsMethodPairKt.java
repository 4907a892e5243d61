/*
 * Turns a bridge method into a pair keyed by its getMethodName, the form the registry's map is
 * built from.
 */
package app.jsbridge.dispatch;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

public final class JsMethodPairKt {

    @org.jetbrains.annotations.NotNull
    public static final Pair<String, JsMethod> toPair(@org.jetbrains.annotations.NotNull JsMethod jsMethod) {
        Intrinsics.checkParameterIsNotNull(jsMethod, "$this$getPair");

        return new Pair<String, JsMethod>(jsMethod.getMethodName(), jsMethod);
    }
}
