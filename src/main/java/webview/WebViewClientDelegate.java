/*
 * Wraps another WebViewClient and forwards every callback it overrides to that client, adding two
 * things. Payment-app scheme URLs are caught before the wrapped client sees them, and optional
 * page-start and page-finish callbacks run ahead of the wrapped client. The WebIntentInterceptor
 * is built once from the constructor's Context. The wrapped client can be swapped later through
 * setWebViewClient, and each forwarded call goes to whichever client is current at that moment.
 * The platform calls methods marked RequiresApi only on that API level or above.
 */
package webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import app.cashier.util.CashierLogger;
import app.sdk.util.Keep2;


import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class WebViewClientDelegate extends WebViewClient {

    /**
     * Fixed for the delegate's lifetime; it holds the Context passed to the constructor.
     */
    public final WebIntentInterceptor interceptor;

    /**
     * Target of all forwarding; kept non-null by the checks in the constructor and the setter.
     */
    @NotNull
    public WebViewClient webViewClient;

    /**
     * Called with the WebView and URL before the wrapped client's onPageStarted; when null,
     * nothing extra runs.
     */
    @Nullable
    public Function2<? super WebView, ? super String, Unit> pageStartedCallback;

    /**
     * Same as pageStartedCallback, but for onPageFinished.
     */
    @Nullable
    public Function2<? super WebView, ? super String, Unit> pageFinishedCallback;

    /**
     * Widens the stored wildcard type to a plain Function2 through an unchecked cast; the returned
     * object is the stored one.
     */
    @Nullable
    public final Function2<WebView, String, Unit> getPageFinishedCallback() {
        return (Function2)this.pageFinishedCallback;
    }

    public final void setPageFinishedCallback(@Nullable Function2<? super WebView, ? super String, Unit> callback) {
        this.pageFinishedCallback = callback;
    }

    @Nullable
    public final Function2<WebView, String, Unit> getPageStartedCallback() {
        return (Function2)this.pageStartedCallback;
    }

    public final void setPageStartedCallback(@Nullable Function2<? super WebView, ? super String, Unit> callback) {
        this.pageStartedCallback = callback;
    }

    @NotNull
    public final WebViewClient getWebViewClient() {
        return this.webViewClient;
    }

    public final void setWebViewClient(@NotNull WebViewClient client) {
        // Rejects null with the Kotlin parameter check, keeping the field's non-null contract.
        Intrinsics.checkParameterIsNotNull(client, "<set-?>");
        this.webViewClient = client;
    }

    public WebViewClientDelegate(@NotNull Context context, @NotNull WebViewClient webViewClient) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(webViewClient, "webViewClient");
        this.webViewClient = webViewClient;
        // Built here, so the interceptor reads the app-not-found listener at the moment the
        // delegate is created.
        this.interceptor = new WebIntentInterceptor(context);
    }

    @Override
    @RequiresApi(21)
    @Nullable
    public WebResourceResponse shouldInterceptRequest(@Nullable WebView view, @Nullable WebResourceRequest request) {
        // Resource requests only pass through; scheme interception happens in
        // shouldOverrideUrlLoading, not here.
        return this.webViewClient.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideKeyEvent(@Nullable WebView view, @Nullable KeyEvent event) {
        return this.webViewClient.shouldOverrideKeyEvent(view, event);
    }

    @Override
    @RequiresApi(26)
    public boolean onRenderProcessGone(@Nullable WebView view, @Nullable RenderProcessGoneDetail detail) {
        return this.webViewClient.onRenderProcessGone(view, detail);
    }

    @Override
    public void onUnhandledKeyEvent(@Nullable WebView view, @Nullable KeyEvent event) {
        this.webViewClient.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onReceivedLoginRequest(@Nullable WebView view, @Nullable String realm, @Nullable String account, @Nullable String args) {
        this.webViewClient.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onTooManyRedirects(@Nullable WebView view, @Nullable Message cancelMsg, @Nullable Message continueMsg) {
        this.webViewClient.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onSafeBrowsingHit(@Nullable WebView view, @Nullable WebResourceRequest request, int threatType, @Nullable SafeBrowsingResponse response) {
        this.webViewClient.onSafeBrowsingHit(view, request, threatType, response);
    }

    @Override
    public void onLoadResource(@Nullable WebView view, @Nullable String url) {
        this.webViewClient.onLoadResource(view, url);
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(@Nullable WebView view, @Nullable String url) {
        return this.webViewClient.shouldInterceptRequest(view, url);
    }

    @Override
    public void onFormResubmission(@Nullable WebView view, @Nullable Message dontResend, @Nullable Message resend) {
        this.webViewClient.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onScaleChanged(@Nullable WebView view, float oldScale, float newScale) {
        this.webViewClient.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onReceivedSslError(@Nullable WebView view, @Nullable SslErrorHandler handler, @Nullable SslError error) {
        // The decision to proceed or cancel on the SSL error is left entirely to the wrapped
        // client.
        this.webViewClient.onReceivedSslError(view, handler, error);
    }

    @Override
    public void doUpdateVisitedHistory(@Nullable WebView view, @Nullable String url, boolean isReload) {
        this.webViewClient.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedHttpAuthRequest(@Nullable WebView view, @Nullable HttpAuthHandler handler, @Nullable String host, @Nullable String realm) {
        this.webViewClient.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url) {
        // The interceptor runs first. When it claims the URL, returning true stops the WebView
        // from loading it, and the wrapped client is never asked.
        if (this.interceptor.interceptUrl(url)) {
            return true;
        }
        // Only URLs the interceptor declined are logged and passed on, so the wrapped client's
        // answer decides whether the WebView loads them.
        CashierLogger.debug("shouldOverrideUrlLoading = " + url);
        return this.webViewClient.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @RequiresApi(23)
    public void onPageCommitVisible(@Nullable WebView view, @Nullable String url) {
        this.webViewClient.onPageCommitVisible(view, url);
    }

    @Override
    public void onReceivedError(@Nullable WebView view, int errorCode, @Nullable String description, @Nullable String failingUrl) {
        // Both onReceivedError overloads forward unchanged; the request-based one is only
        // delivered on API 23 and above.
        this.webViewClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    @RequiresApi(23)
    public void onReceivedHttpError(@Nullable WebView view, @Nullable WebResourceRequest request, @Nullable WebResourceResponse errorResponse) {
        this.webViewClient.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    @RequiresApi(21)
    public void onReceivedClientCertRequest(@Nullable WebView view, @Nullable ClientCertRequest request) {
        this.webViewClient.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
        // The extra callback runs before both the wrapped client and the base class, so it sees
        // the page start first; its Unit result is discarded.
        Function2 callback = this.pageStartedCallback;
        if (callback != null) {
            Unit result = (Unit)callback.invoke(view, url);
        }

        this.webViewClient.onPageStarted(view, url, favicon);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    @RequiresApi(23)
    public void onReceivedError(@Nullable WebView view, @Nullable WebResourceRequest request, @Nullable WebResourceError error) {
        this.webViewClient.onReceivedError(view, request, error);
    }

    @Override
    @RequiresApi(24)
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable WebResourceRequest request) {
        // Same order as the String overload: interceptor first, then the wrapped client only when
        // no scheme matched, but nothing is logged here. A null request or a null URL always
        // reaches the wrapped client.
        return this.interceptor.interceptRequest(request) ? true : this.webViewClient.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(@Nullable WebView view, @Nullable String url) {
        // Same sequence as onPageStarted: the extra callback, then the wrapped client, then the
        // base class.
        Function2 callback = this.pageFinishedCallback;
        if (callback != null) {
            Unit result = (Unit)callback.invoke(view, url);
        }

        this.webViewClient.onPageFinished(view, url);
        super.onPageFinished(view, url);
    }
}
