/*
 * Hosts a live-room widget page in a transparent web view that stays hidden until onMessage
 * supplies a link. A bridge script, read from the asset js/lizhijs.js and held in a static soft
 * reference shared by all instances, is injected when a page starts loading. After injection,
 * triggerJsEvents runs once, reached from either the injection callback or a 500 ms fallback,
 * whichever comes first. Navigations in the lizhi scheme are routed to JsBridgeRouter instead of
 * loading, and native-to-page calls go through loadUrl, which here evaluates the string as script.
 * release, recycle and recycleDelayed detach the view and tear it down to different degrees.
 */
package com.alletec.redmarch.live.livewidget.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebSettings;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sensors.SensorsTracker;
import app.webview.bridge.JsBridgeRouter;
import app.webview.bridge.JsEvaluator;
import app.common.AppExecutors;
import base.utils.IoUtils;
import base.utils.NetConstants;
import app.webview2.HitTestResult;
import app.webview2.LWebChromeClient;
import app.webview2.SslErrorHandler2;
import app.webview2.SslErrorInfo;
import app.webview2.WebResourceRequestInfo;
import app.webview2.WebResourceResponse2;
import app.webview2.WebViewClientAdapter;
import common.text.TextCheckUtils;
import live.operation.api.LiveOperationApi;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class LiveWidgetWebView extends LWebView implements JsEvaluator, LiveOperationApi.MessageListener {
    public final String logTag = LiveWidgetWebView.class.getSimpleName();
    public static final String LIZHI_SCHEME = "lizhi";
    /**
     * Shared across instances; the runtime may clear it under memory pressure, and getLizhiJs then
     * reads the asset again.
     */
    public static SoftReference<String> cachedJs;
    /**
     * Becomes true 500 ms after triggerJsEvents runs, and false again when a page outside the
     * lizhi scheme starts, so each new page gets a fresh injection.
     */
    public boolean jsInjected;
    /**
     * Read once per instance in init; a null or empty value turns injection off in onPageStarted.
     */
    public String lizhiJs;
    /**
     * Set by setActivityState; sendVisibleEvent reports its inverse to the page.
     */
    public boolean hidden;

    /**
     * Fallback posted on the main handler when injection starts, and removed if the injection
     * callback arrives first.
     */
    public Runnable triggerEventsRunnable = () -> triggerJsEvents();

    public LiveWidgetWebView(@NonNull Context context) {
        super(context);
        init();
    }

    public LiveWidgetWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveWidgetWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Starts hidden; onMessage shows the view once a link arrives.
        setVisibility(View.GONE);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Failures in settings are logged and skipped, so the clients below are still installed.
        try {
            LWebSettings webSettings = getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(2);
            webSettings.setDomStorageEnabled(false);
            webSettings.setSupportZoom(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDisplayZoomControls(true);
            webSettings.setDatabaseEnabled(false);
            Logz.tag("WebView").info("LiveActivitiesWebView WebView load config >> " + webSettings.toString());

            String userAgentString = getSettings().getUserAgentString();
            // Appends the app's agent to the WebView default, or uses the app's agent alone when
            // the default is empty.
            if (!TextCheckUtils.isEmpty(userAgentString)) {
                getSettings().setUserAgentString(userAgentString + " " + NetConstants.userAgent);
                Logz.tag("WebView").info("LiveActivitiesWebView WebView load config setUserAgentString : " + userAgentString + " " + NetConstants.userAgent);
            } else {
                getSettings().setUserAgentString(NetConstants.userAgent);
                Logz.tag("WebView").info("LiveActivitiesWebView WebView load config setUserAgentString : " + NetConstants.userAgent);
            }

            // 开启远程调试
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging is turned on only in debuggable builds.
                if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    setWebContentsDebuggingEnabled(true);
                    Logz.tag("WebView").info("LiveActivitiesWebView WebView load config setWebContentsDebuggingEnabled(true)");
                }
            }
        } catch (Exception e) {
            Logz.tag("WebView").info(e);
        }

        removeJavascriptInterface("searchBoxJavaBridge_");
        lizhiJs = getLizhiJs();

        setWebViewClient(new WebViewClientAdapter() {
            @Override
            public void onPageStarted(LWebView view, String s) {
                try {
                    // URI.create throws on a malformed URL, which lands in the catch and skips
                    // injection for that page.
                    if (!jsInjected && !LIZHI_SCHEME.equals(URI.create(s).getScheme())
                            && !TextCheckUtils.isEmpty(lizhiJs)) {
                        // inject lizhi js for bridge if needed
                        LiveWidgetWebView.this.jsEventsPending = true;
                        evaluateJs(lizhiJs, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                // The callback arrived first, so the fallback is cancelled.
                                AppExecutors.mainHandler.removeCallbacks(triggerEventsRunnable);
                                LiveWidgetWebView.this.triggerJsEvents();
                            }
                        });

                        // 添加一个保底定时器，以防注入JS失败引起事件派发错误
                        AppExecutors.mainHandler.postDelayed(triggerEventsRunnable, 500L);
                    }
                } catch (Exception e) {
                    Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
                }
            }

            @Override
            public void onPageStartedWithIcon(LWebView view, String url, Bitmap favicon) {
                try {
                    // Navigations inside the lizhi scheme keep the injected state, while any other
                    // URL resets it so onPageStarted injects again.
                    if (!"lizhi".equals(URI.create(url).getScheme())) {
                        jsInjected = false;
                    }
                    Logz.tag("WebView").verbose("LiveActivitiesWebView JSBridge onPageStarted mIsInjectJs = %s, url = %s", jsInjected, url);
                } catch (Exception e) {
                    Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
                }
            }

            @Override
            public void onReceivedError(LWebView view, int errorCode, String description, String failingUrl) {
                Logz.tag(logTag).info("onReceivedError errorCode: %d, desc: %s, failingUrl: %s", errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpResponse(LWebView view, WebResourceRequestInfo request, WebResourceResponse2 errorResponse) {
                Logz.tag(logTag).info("onReceivedError LWebResourceResponse reasonPhrase: %s", errorResponse.getReasonPhrase());
            }

            @Override
            public void onReceivedResourceError(LWebView view, SslErrorHandler2 handler, SslErrorInfo error) {
                Logz.tag(logTag).info("onReceivedError LSslError primaryError: %d, url: %s", error.primaryError, error.url);
            }

            @Override
            public boolean shouldOverrideRequest(LWebView view, WebResourceRequestInfo request) {
                // Requests are decided by their URL alone, exactly as in shouldOverrideUrl.
                return shouldOverrideUrl(view, request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrl(LWebView view, String url) {
                HitTestResult hitTestResult = null;
                try {
                    // Taken before the scheme check, so it is still available to the redirect test
                    // below even when URI.create throws.
                    hitTestResult = view.getHitTestResult();

                    // Bridge calls go to the router, with this view acting as both web view and
                    // script evaluator, and are never loaded.
                    if (LIZHI_SCHEME.equals(URI.create(url).getScheme())) {
                        JsBridgeRouter.handleUrl(getContext(), LiveWidgetWebView.this, LiveWidgetWebView.this, url);
                        return true;
                    }
                } catch (Exception e) {
                    Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
                }

                // File URLs are left to the WebView to load normally.
                if (URLUtil.isFileUrl(url)) {
                    Logz.tag("WebView").info("LiveActivitiesWebView url isFileUrl");
                    return false;
                }

                // When a hit test result exists, the current and original URLs differ and the URL
                // is valid, the URL is passed to u and the request is consumed; otherwise the
                // WebView loads it itself.
                if (hitTestResult != null && !TextUtils.equals(view.webView.getUrl(), view.webView.getOriginalUrl()) && URLUtil.isValidUrl(url)) {
                    view.u(url);
                    return true;
                }

                return false;
            }
        });

        setWebChromeClient(
                new LWebChromeClient() {
                    @Override
                    public void onProgressChanged(LWebView view, int newProgress) {
                        // On releases before KitKat, a fully loaded page also fires pending bridge
                        // events once injection has been recorded.
                        if (100 == newProgress && jsInjected && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                            LiveWidgetWebView.this.loadUrl("javascript:LizhiJSBridge._triggerEvents()");
                        }
                    }

                    @Override
                    public void onReceivedTitle(LWebView view, String title) {
                        super.onReceivedTitle(view, title);
                    }
                }
        );
        SensorsTracker.getDefault().enableWebView(getWebView());
    }

    private String getLizhiJs() {
        String jsBridge = null;
        // A null or empty cached value counts as a miss, so a failed earlier read is tried again.
        if (cachedJs != null) {
            jsBridge = cachedJs.get();
            if (!TextCheckUtils.isNullOrEmpty(jsBridge)) {
                Logz.tag("WebView").info("%s getLizhiJs use cache jsbridge", logTag);
                return jsBridge;
            }
        }
        InputStream is = null;
        try {
            is = getContext().getAssets().open("js/lizhijs.js");
            jsBridge = "javascript:" + IoUtils.readString(is);
        } catch (IOException e) {
            Logz.tag("WebView").info(e);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the stream is reset and jsBridge stays null; finally still
            // closes the stream.
            if (is != null) {
                try {
                    is.reset();
                } catch (Exception exception) {
                    Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", exception.toString());
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
                }
            }
        }

        // Even a null result is cached; the next call then finds it empty and reads the asset
        // again.
        cachedJs = new SoftReference<>(jsBridge);

        return jsBridge;
    }

    /** Triggers the page's JS event of that name with the JSON argument. */
    public void nativeCallJS(String event, String json) {
        // The event is placed in a single-quoted string and json is spliced in as a literal, so
        // json must be a valid JavaScript expression; for example, event "show" with {"a":1} gives
        // LizhiJSBridge._triggerEventsByNameAndArg('show',{"a":1}).
        loadUrl("javascript:LizhiJSBridge._triggerEventsByNameAndArg('" + event + "'," + json + ")");
    }

    public void sendVisibleEvent() {
        try {
            JSONObject data = new JSONObject();
            // Example: with hidden false, the page receives visible true.
            data.put("visible", !hidden);
            loadUrl("javascript:LizhiJSBridge._triggerEventsByNameAndArg('visible'," + JsonUtils2.toJsonString(data) + ")");
        } catch (JSONException e) {
            Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
        }
    }

    public void release() {
        // Cancels any pending injection fallback so that it cannot run after destroy.
        AppExecutors.mainHandler.removeCallbacks(triggerEventsRunnable);
        removeAllViews();
        ViewGroup vp = (ViewGroup) getParent();
        if (vp != null) {
            vp.removeView(this);
        }
        setTag(null);
        stopLoading();
        clearHistory();
        setWebChromeClient(null);
        setWebViewClient(null);
        // After destroy, this instance must not be used again.
        destroy();
    }

    /**
     * Runs the same steps as recycle, then schedules destroy.
     */
    public void recycleDelayed() {
        try {
            stopLoading();
            onPause();
            u("about:blank");
            getSettings().setBuiltInZoomControls(true);
            setVisibility(View.GONE);
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            // Destroys the view after the zoom-controls timeout plus one second; the lambda keeps
            // this view alive until then.
            AppExecutors.mainHandler.postDelayed(() -> destroy(), ViewConfiguration.getZoomControlsTimeout() + 1000L);
        } catch (Exception e) {
            Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
        }
    }

    /**
     * Works like recycleDelayed but never destroys, so the instance stays alive after it is hidden
     * and detached.
     */
    public void recycle() {
        try {
            stopLoading();
            onPause();
            u("about:blank");
            getSettings().setBuiltInZoomControls(true);
            setVisibility(View.GONE);
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
        } catch (Exception e) {
            Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
        }
    }

    @Override
    public void evaluateJs(String js, ValueCallback<String> callback) {
        try {
            // Exceptions from evaluation are logged and not rethrown to callers.
            evaluateJavascript(js, callback);
        } catch (Exception e) {
            Logz.tag("WebView").info("LiveActivitiesWebView occur exception, e=%s", e.toString());
        }
    }

    @Override
    public void loadUrl(String s) {
        // Every loadUrl call on this view, including the javascript: strings from nativeCallJS and
        // sendVisibleEvent, is evaluated as script instead of being navigated.
        evaluateJs(s, null);
    }

    @Override
    public void onMessage(String linkUrl) {
        // A non-empty link loads the widget and shows it, while a null or empty link tears the
        // view down through recycleDelayed, which ends in destroy.
        if (linkUrl != null && !linkUrl.isEmpty()) {
            u(linkUrl);
            setVisibility(View.VISIBLE);
        } else {
            recycleDelayed();
        }
    }

    public void setActivityState(boolean isHidden) {
        this.hidden = isHidden;
    }

    @Override
    public void triggerJsEvents() {
        // Clearing the flag first makes this run at most once per injection, whether it is reached
        // from the callback or the fallback.
        if (jsEventsPending) {
            jsEventsPending = false;
            evaluateJs("javascript:LizhiJSBridge._triggerEvents()", null);

            // Posted on the view itself; 500 ms later the injection is recorded and the page is
            // told its current visibility.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    jsInjected = true;
                    sendVisibleEvent();
                }

            }, 500L);

        }
    }

}
