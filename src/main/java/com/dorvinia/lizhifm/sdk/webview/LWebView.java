package com.dorvinia.lizhifm.sdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;
import java.util.Map;

import app.base.lib.sdk.webview.IWebView;
import app.platform.permission.WebPermissions;
import app.webview2.HitTestResult;
import app.webview2.LWebChromeClient;
import app.webview2.ScrollListener;
import app.webview2.WebViewClientAdapter;

/**
 * The app's web view: a frame around one web core, the X5 WebView when its core is loaded in this
 * process, else the system WebView. Besides the page it keeps what the JS bridge hands out to the
 * page: its udid, its H5 tokens by page URL and the app ids it was granted. u keeps its short name:
 * the subclasses that are JsEvaluators take loadUrl for running scripts.
 */
public class LWebView extends FrameLayout {

    /** Set while the bridge script is being injected; triggerJsEvents() clears it and fires the page's events. */
    public boolean jsEventsPending;

    public final IWebView webView;
    public final WebPermissions permissions = new WebPermissions();
    public final Map<String, String> tokens = new HashMap<>();
    public String udid;

    public LWebView(Context context) {
        this(context, null);
    }

    public LWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = QbSdk.isTbsCoreInited() ? new X5WebViewWrapper(context) : new SystemWebViewWrapper(context);
        addView(webView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setScrollListener(new ScrollListener() {
            @Override
            public void onOverScrolled(int x, int y, boolean clampedX, boolean clampedY) {
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                LWebView.this.onScrollChanged(l, t, oldl, oldt);
            }
        });
    }

    /** The page's background too, so a transparent LWebView shows what lies beneath. */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (webView != null) {
            webView.getView().setBackgroundColor(color);
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** The web core's view, for callers that hook into it (analytics). */
    public android.view.View getWebView() {
        return webView.getView();
    }

    public LWebSettings getSettings() {
        return webView.getSettings();
    }

    public void setWebViewClient(WebViewClientAdapter client) {
        webView.setWebViewClient(this, client);
    }

    public void setWebChromeClient(LWebChromeClient client) {
        webView.setWebChromeClient(this, client);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public HitTestResult getHitTestResult() {
        return webView.getHitTestResult();
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    /** Runs a "javascript:..." string in the page without a result. */
    public void loadJavaScript(String script) {
        webView.evaluateJavascript(script, null);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void destroy() {
        webView.destroy();
    }

    /** loadUrl */
    public void u(String url) {
        webView.loadUrl(url);
    }

    public void onPause() {
        webView.onPause();
    }

    public void reload() {
        webView.reload();
    }

    /** Fires the events the page queued while the bridge script was being injected. */
    public void triggerJsEvents() {
        if (jsEventsPending) {
            jsEventsPending = false;
            evaluateJavascript("javascript:LizhiJSBridge._triggerEvents()", null);
        }
    }

    /** Fires the page's listeners of a bridge event with a JSON argument. */
    public void triggerJsEvent(String event, String json) {
        evaluateJavascript("javascript:LizhiJSBridge._triggerEventsByNameAndArg('" + event + "'," + json + ")", null);
    }

    public WebPermissions getPermissions() {
        return permissions;
    }

    /** Grants the page an app id after its sign was verified. */
    public void grantPermission(String appId) {
        permissions.grant(appId);
    }

    /** Takes an app id back from the page. */
    public void revokePermission(String appId) {
        permissions.revoke(appId);
    }

    /** The H5 token handed to the page at this URL, or null. */
    public String getToken(String url) {
        return tokens.get(url);
    }

    /** Keeps the H5 token handed to the page at this URL. */
    public void putToken(String url, String token) {
        tokens.put(url, token);
    }

    public String getUdId() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
