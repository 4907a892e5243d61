/*
 * A web view that wraps caller-supplied chrome and page clients in its own inner delegates, so it
 * can drive an optional bound progress bar while passing callbacks on. setWebViewClient and
 * setWebChromeClient store the caller's client in a field and register a fresh delegate with the
 * base class. Each delegate reads those fields at every callback and, for most callbacks, falls
 * back to base behaviour when a field is null. The bar is shown and reset at
 * onPageStartedWithIcon, advanced as progress changes, and hidden at onPageStarted. releaseWebView
 * detaches the view and destroys it after a delay.
 */
package com.alletec.redmarch.common.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.sensors.SensorsTracker;
import util.log.Logger2;
import app.webview2.ConsoleMessage;
import app.webview2.FileChooserParams;
import app.webview2.JsPromptResult;
import app.webview2.LWebChromeClient;
import app.webview2.SslErrorHandler2;
import app.webview2.SslErrorInfo;
import app.webview2.WebResourceRequestInfo;
import app.webview2.WebViewClientAdapter;

public class ProgressWebView extends LWebView {

    /**
     * Caller's page client, read by ViewClientDelegate on each callback; when null, the two
     * page-start callbacks simply skip forwarding while the others use the base implementation.
     */
    public WebViewClientAdapter webViewClient;
    public LWebChromeClient webChromeClient;

    /**
     * Null until bindProgressBar is called, and every delegate checks for null before touching it.
     */
    public ProgressBar progressBar;
    /**
     * Only consulted at onPageStartedWithIcon to choose between VISIBLE and GONE for the bar.
     */
    public boolean progressVisible = true;

    public class ChromeDelegate extends LWebChromeClient {

        @Override
        public void onReceivedTitle(LWebView view, String title) {
            if (null != webChromeClient) {
                webChromeClient.onReceivedTitle(view, title);
            } else {
                super.onReceivedTitle(view, title);
            }
        }

        /**
         * Writes the same value to primary and secondary progress, so a callback with 40 leaves
         * both at 40, then forwards to the caller's client or the base class.
         */
        @Override
        public void onProgressChanged(LWebView view, int newProgress) {
            if (null != progressBar) {
                progressBar.setProgress(newProgress);
                progressBar.setSecondaryProgress(newProgress);
            }
            if (null != webChromeClient) {
                webChromeClient.onProgressChanged(view, newProgress);
            } else {
                super.onProgressChanged(view, newProgress);
            }
        }

        /**
         * The caller's return value is passed back unchanged, so whether the prompt counts as
         * handled is the caller's decision.
         */
        @Override
        public boolean onJsPrompt(LWebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (webChromeClient != null) {
                return webChromeClient.onJsPrompt(view, url, message, defaultValue, result);
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            if (webChromeClient != null) {
                return webChromeClient.onConsoleMessage(message);
            }
            return super.onConsoleMessage(message);
        }

        @Override
        public boolean onShowFileChooser(LWebView webView, ValueCallback<Uri[]> uriCallback, FileChooserParams fileChooserParams) {
            if (null != webChromeClient) {
                return webChromeClient.onShowFileChooser(webView, uriCallback, fileChooserParams);
            }
            return super.onShowFileChooser(webView, uriCallback, fileChooserParams);
        }

    }

    public class ViewClientDelegate extends WebViewClientAdapter {

        /**
         * Fills the bar to 100 and hides it; unlike most callbacks here, there is no base call
         * when no client is set.
         */
        @Override
        public void onPageStarted(LWebView view, String url) {
            if (null != progressBar) {
                progressBar.setProgress(100);
                progressBar.setSecondaryProgress(100);
                progressBar.setVisibility(View.GONE);
            }
            if (null != webViewClient) {
                webViewClient.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageStartedWithIcon(LWebView view, String url, Bitmap favicon) {
            // Resets both progress values to 0 and shows the bar only when progressVisible is
            // true; with false it stays GONE for the whole load.
            if (null != progressBar) {
                progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
            }

            if (null != webViewClient) {
                webViewClient.onPageStartedWithIcon(view, url, favicon);
            }
        }

        /**
         * Returns whatever the caller's client decides, otherwise the base class result.
         */
        @Override
        public boolean shouldOverrideUrl(LWebView view, String url) {
            if (null != webViewClient) {
                return webViewClient.shouldOverrideUrl(view, url);
            } else {
                return super.shouldOverrideUrl(view, url);
            }
        }

        @Override
        public boolean shouldOverrideRequest(LWebView view, WebResourceRequestInfo request) {
            if (null != webViewClient) {
                return webViewClient.shouldOverrideRequest(view, request);
            } else {
                return super.shouldOverrideRequest(view, request);
            }
        }

        @Override
        public void onReceivedError(LWebView view, int errorCode, String description, String failingUrl) {
            if (webViewClient != null) {
                webViewClient.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        /**
         * The SSL handler and info are forwarded untouched; this delegate takes no action on them
         * itself.
         */
        @Override
        public void onReceivedResourceError(LWebView webView, SslErrorHandler2 sslErrorHandler2, SslErrorInfo sslErrorInfo) {
            if (webViewClient != null) {
                webViewClient.onReceivedResourceError(webView, sslErrorHandler2, sslErrorInfo);
            } else {
                super.onReceivedResourceError(webView, sslErrorHandler2, sslErrorInfo);
            }
        }

    }

    /**
     * Passes null attributes to the two-argument constructor, so initWebView runs exactly once on
     * this path.
     */
    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    /**
     * Calls initWebView directly, because it does not chain through the two-argument constructor.
     */
    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    private void initWebView() {
        // Registers the underlying web view returned by getWebView with the default sensors
        // tracker.
        SensorsTracker.getDefault().enableWebView(getWebView());
    }

    /**
     * Stops and pauses loading, clears both caller clients, hides and detaches the view, then
     * schedules destroy; any exception in these steps ends the method without rethrowing.
     */
    public void releaseWebView() {
        try {
            stopLoading();
            onPause();
            u("about:blank");
            getSettings().setBuiltInZoomControls(true);

            // Passing null goes through the overrides below, which still install fresh delegates
            // but leave both caller fields null so callbacks fall back.
            setWebChromeClient(null);
            setWebViewClient(null);

            // Hide the view
            setVisibility(View.GONE);
            // The cast requires the parent to be a ViewGroup; a null parent skips removal.
            ViewParent parent = getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(ProgressWebView.this);
            }

            // Finish the release once the zoom controls timeout has passed
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the main looper after the zoom controls timeout plus 1000 ms; a
                        // failure here is only logged.
                        destroy();
                    } catch (Exception e) {
                        Logger2.error(e);
                    }
                }
            }, ViewConfiguration.getZoomControlsTimeout() + 1000);
        } catch (Exception e) {
        }
    }

    /**
     * The delegates read these fields at each callback, so binding or rebinding takes effect from
     * the next callback without re-registering clients.
     */
    public void bindProgressBar(ProgressBar progressBar, boolean progressVisible) {
        this.progressBar = progressBar;
        this.progressVisible = progressVisible;
    }

    @Override
    public void setWebViewClient(WebViewClientAdapter webViewClient) {
        this.webViewClient = webViewClient;
        // A new delegate is created on every call; it reads the outer field, so the latest caller
        // client is always the one forwarded to.
        super.setWebViewClient(new ViewClientDelegate());
    }

    @Override
    public void setWebChromeClient(LWebChromeClient chromeClient) {
        this.webChromeClient = chromeClient;
        // Same pattern as setWebViewClient: store the caller's client, then register a fresh
        // ChromeDelegate that forwards to it.
        super.setWebChromeClient(new ChromeDelegate());
    }
}
