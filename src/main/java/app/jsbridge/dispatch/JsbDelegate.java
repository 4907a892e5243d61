/*
 * Host-side services the bridge relies on: session and device identifiers, request headers and
 * extras, url and call checks, signature verification and result notification through async
 * callbacks, and a fallback for method names the registry lacks. The dispatcher holds one delegate
 * and passes it to every invoked method.
 */
package app.jsbridge.dispatch;

import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public interface JsbDelegate {

    @org.jetbrains.annotations.NotNull
    String getSessionId();

    boolean checkUrl(@org.jetbrains.annotations.NotNull String url);

    @org.jetbrains.annotations.NotNull
    Map<String, String> getHeaders();

    boolean checkCall(@org.jetbrains.annotations.NotNull String url, @org.jetbrains.annotations.NotNull String method);

    boolean verifySign(
            @org.jetbrains.annotations.NotNull String url, @org.jetbrains.annotations.NotNull String method, @org.jetbrains.annotations.NotNull String infos,
            @org.jetbrains.annotations.NotNull Function1<? super Boolean, Unit> callback
    );

    void notifyResult(
            @org.jetbrains.annotations.NotNull String url, boolean success, @org.jetbrains.annotations.NotNull Function1<? super String, Unit> callback
    );

    /**
     * The dispatcher calls this for unregistered names only after the whitelist passes and after
     * the callback has already received buildResult's detail.
     */
    void callMethod(
            @org.jetbrains.annotations.NotNull String method,
            @org.jetbrains.annotations.NotNull Map<String, String> arguments,
            @org.jetbrains.annotations.NotNull Function1<? super JsbCallbackDetail, Unit> callback
    );

    @org.jetbrains.annotations.NotNull
    String getUdid();

    @org.jetbrains.annotations.NotNull
    Map<String, String> getExtras();

    boolean isDebug();

    /**
     * Nullable, and the dispatcher passes its result straight to the callback before calling
     * callMethod.
     */
    @org.jetbrains.annotations.Nullable
    JsbCallbackDetail buildResult(@org.jetbrains.annotations.NotNull String method, @org.jetbrains.annotations.NotNull Map<String, String> arguments);
}
