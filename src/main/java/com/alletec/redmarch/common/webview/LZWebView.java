/*
 * Extends ProgressWebView so that loadUrl routes every string through evaluateJavascript with no
 * callback; the activity uses this for its javascript: calls. Scroll changes are reported as
 * deltas to the single registered ScrollChangedCallback.
 */
package com.alletec.redmarch.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import app.webview.bridge.JsEvaluator;

public class LZWebView extends ProgressWebView implements JsEvaluator {

    public ScrollChangedCallback scrollCallback;

    public LZWebView(Context context) {
        super(context);
    }

    public LZWebView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public LZWebView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    public void loadUrl(final String dstUrl) {
        evaluateJs(dstUrl, null);
    }

    @Override
    public void evaluateJs(String js, ValueCallback<String> callback) {
        evaluateJavascript(js, callback);
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollCallback;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the change since the last position rather than the new offsets: moving from (100,
        // 40) to (120, 10) reports dx 20 and dy -30.
        if (null != scrollCallback) {
            scrollCallback.onScroll(l - oldl, t - oldt);
        }
    }

    public void setOnScrollChangedCallback(final ScrollChangedCallback callback) {
        this.scrollCallback = callback;
    }

    public interface ScrollChangedCallback {

        void onScroll(int dx, int dy);

    }
}
