package app.jsbridge.dispatch;

import com.zentezo.component.cashier.jsbridge.bean.JsbCallbackDetail;

import java.util.Map;

import app.cashier.urlfilter.UrlPattern;

import m.i2.s.l_2;
import m.r1;

/**
 * A JSBridge handler. invoke runs only after the caller's URL passes getPermissionRule, and the
 * callback is how the page gets its answer.
 */
public interface JsMethod {

    @r.c.a.d_2
    String getMethodName();

    /**
     * MatchNone does not deny; it falls back to the URL whitelist.
     */
    @r.c.a.d_2
    UrlPattern getPermissionRule();

    void invoke(
            @r.c.a.d_2 Map<String, String> params,
            @r.c.a.d_2 l_2<? super JsbCallbackDetail, r1> callback,
            @r.c.a.d_2 JsbDelegate delegate,
            @r.c.a.d_2 ExtraInfo extraInfo
    );
}
