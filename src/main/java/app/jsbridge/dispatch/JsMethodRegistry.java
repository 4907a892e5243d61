/*
 * Holds a fixed table of bridge methods, built once per registry from thirteen handler instances
 * keyed by their method names, and answers lookups by name. The dispatcher routes each call
 * through findMethod and treats null as an unknown name, which it hands to the delegate. Because
 * every registry creates its own handler instances, separate dispatchers do not share handler
 * objects.
 */
package app.jsbridge.dispatch;

import com.zentezo.component.cashier.jsbridge.method.impl.GetTokenFunction;
import com.zentezo.component.cashier.jsbridge.method.impl.RequestVerifySignFunction;

import app.jsbridge.handlers.AppInfoHandler;
import app.jsbridge.handlers.CloseWebViewHandler;
import app.jsbridge.handlers.DepositGetSignUrlHandler;
import app.jsbridge.handlers.GotoLoginHandler;
import app.jsbridge.handlers.IsSupportFuncHandler;
import app.jsbridge.handlers.ListSupportPayMethodsHandler;
import app.jsbridge.handlers.PayResultCallbackHandler;
import app.jsbridge.handlers.ReportEventHandler;
import app.jsbridge.handlers.RequestNativePayHandler;
import app.jsbridge.handlers.SessionUserHandler;
import app.jsbridge.handlers.UdidHandler;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;

public final class JsMethodRegistry {
    public final Map<String, JsMethod> methods;

    public JsMethodRegistry() {
        // mapOf keeps the last pair for a repeated key, so if two handlers reported the same name,
        // only the later one in this list would be reachable.
        this.methods = MapsKt.mapOf(
                JsMethodPairKt.toPair(new UdidHandler()),
                JsMethodPairKt.toPair(new RequestVerifySignFunction()),
                JsMethodPairKt.toPair(new GetTokenFunction()),
                JsMethodPairKt.toPair(new SessionUserHandler()),
                JsMethodPairKt.toPair(new AppInfoHandler()),
                JsMethodPairKt.toPair(new IsSupportFuncHandler()),
                JsMethodPairKt.toPair(new GotoLoginHandler()),
                JsMethodPairKt.toPair(new ReportEventHandler()),
                JsMethodPairKt.toPair(new CloseWebViewHandler()),
                JsMethodPairKt.toPair(new ListSupportPayMethodsHandler()),
                JsMethodPairKt.toPair(new RequestNativePayHandler()),
                JsMethodPairKt.toPair(new PayResultCallbackHandler()),
                JsMethodPairKt.toPair(new DepositGetSignUrlHandler())
        );
    }

    @org.jetbrains.annotations.Nullable
    public final JsMethod findMethod(@org.jetbrains.annotations.NotNull String method) {
        Intrinsics.checkParameterIsNotNull(method, "method");

        // This is an exact, case-sensitive key lookup; an unregistered name returns null.
        return methods.get(method);
    }

    public final boolean hasMethod(@org.jetbrains.annotations.NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");

        // Uses the same keys as findMethod but only reports whether a name is present.
        return methods.containsKey(name);
    }
}
