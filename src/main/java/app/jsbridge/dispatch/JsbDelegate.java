package app.jsbridge.dispatch;

import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;

import java.util.Map;

import m.i2.s.l_2;
import m.r1;

/**
 * Host hooks that JsDispatcher falls back to for any method that has no registered JsMethod.
 */
public interface JsbDelegate {

    @r.c.a.d_2
    String getSessionId();

    boolean checkUrl(@r.c.a.d_2 String url);

    @r.c.a.d_2
    Map<String, String> getHeaders();

    boolean checkCall(@r.c.a.d_2 String url, @r.c.a.d_2 String method);

    boolean verifySign(
            @r.c.a.d_2 String url, @r.c.a.d_2 String method, @r.c.a.d_2 String infos,
            @r.c.a.d_2 l_2<? super Boolean, r1> callback
    );

    void notifyResult(
            @r.c.a.d_2 String url, boolean success, @r.c.a.d_2 l_2<? super String, r1> callback
    );

    /**
     * Receives the same callback JsDispatcher already invoked with buildResult, so the page can
     * receive two results for one call.
     */
    void callMethod(
            @r.c.a.d_2 String method,
            @r.c.a.d_2 Map<String, String> arguments,
            @r.c.a.d_2 l_2<? super JsbCallbackDetail, r1> callback
    );

    @r.c.a.d_2
    String getUdid();

    @r.c.a.d_2
    Map<String, String> getExtras();

    boolean isDebug();

    /**
     * May return null, and that result is passed straight to the callback.
     */
    @r.c.a.e
    JsbCallbackDetail buildResult(@r.c.a.d_2 String method, @r.c.a.d_2 Map<String, String> arguments);
}
