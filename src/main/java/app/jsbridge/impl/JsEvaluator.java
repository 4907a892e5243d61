package app.jsbridge.impl;

import android.webkit.ValueCallback;

import r.c.a.d_2;
import r.c.a.e;

/**
 * injectScript gives no result back. Use evaluate when the script's value is needed.
 */
public interface JsEvaluator {
    void injectScript(@d_2 String script);

    void evaluate(@d_2 String script, @e ValueCallback<String> callback);
}
