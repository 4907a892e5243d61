package com.alletec.redmarch.common.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebSettings;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.sdk.ClickTracker;
import app.runtime.core.SessionManager;
import app.sensors.SensorsTracker;
import app.util.PageJumpUtils;
import app.webview.WebJsLoader;
import app.webview.bridge.JsBridgeRouter;
import sdk.platform.AppContext;
import base.utils.NetConstants;
import common.util.StringUtils;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import app.webview2.ConsoleMessage;
import app.webview2.HitTestResult;
import app.webview2.JsPromptResult;
import app.webview2.SslErrorInfo;
import app.webview2.SslErrorHandler2;
import app.webview2.LWebChromeClient;
import app.webview2.WebResourceRequestInfo;
import app.webview2.WebResourceResponse2;
import app.webview2.WebViewClientAdapter;

import java.net.URI;

public class JSWebViewActivity extends BaseActivity implements LZWebView.ScrollChangedCallback {

    public static final String SHOW_PROGRESS = "showProgress";
    public static final String LIZHI_SCHEME = "lizhi";
    public static final String LIZHIFM_SCHEME_PREFIX = "lizhifm://";
    public static final String TITLE = "title";
    public static final String TARGETID = "targetId";
    /**
     * Null until onCreate finds it in the layout, and it stays null when onCreate finishes early
     * on a file URL. onDestroy sets it back to null, so the callbacks below check for null where
     * they may run late.
     */
    public LZWebView webView;
    public int type;
    @Autowired(name = "url")
    public String mUrl;
    /**
     * Starts true, but onCreate overwrites it from the intent with a default of false, so progress
     * is shown only when the caller passes showProgress=true.
     */
    @Autowired(name = SHOW_PROGRESS)
    public boolean mShowProgress = true;
    // current url
    public String currentUrl;
    // whether the initJs fragment has run or not
    public boolean scriptInjected;
    public Handler handler = new Handler();
    /**
     * Set when the bridge script is sent for evaluation. Whichever of the evaluation callback or
     * triggerEventsTask sees it first clears it and fires _triggerEvents, so the event call
     * happens once per injection.
     */
    public boolean triggerEventsPending;
    public View loadFailLayout;
    public TextView loadFailImage;
    public TextView loadFailText;
    /**
     * True from onReceivedError until the next page start; while it is set, onProgressChanged
     * leaves the failure layout visible.
     */
    public boolean loadError;
    /**
     * Bridge script read once in onCreate; when it is empty, onPageStarted skips injection
     * altogether.
     */
    public String injectScript;
    public boolean canReload = true; // 正常加载之后才进行重加载

    /**
     * Fallback posted 500 ms after injection in case the evaluation callback never runs; when the
     * callback does run, it removes this task from the handler.
     */
    public Runnable triggerEventsTask = new Runnable() {
        @Override
        public void run() {
            if (triggerEventsPending && webView != null) {
                triggerEventsPending = false;
                webView.loadUrl("javascript:LizhiJSBridge._triggerEvents()");
            }
        }
    };


    public void setType(int type) {
        this.type = type;
    }

    public void setContentLayout(int layoutId) {
        setContentView(layoutId);
    }

    /**
     * Returns the WebView's current URL, or an empty string before the view exists or after
     * onDestroy has cleared it.
     */
    public String getUrl() {
        if (webView != null) {
            return webView.getUrl();
        }
        return "";
    }

    /**
     * Returns the URL the activity was opened with, not currentUrl, which follows later
     * navigation.
     */
    public String getcurUrl() {
        return mUrl;
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read here directly, and showProgress defaults to false when it is absent.
        mUrl = getIntent().getStringExtra("url");
        mShowProgress = getIntent().getBooleanExtra(SHOW_PROGRESS, false);
        // With no url extra, the intent's data string is used instead; if both are missing,
        // nothing is loaded at the end of onCreate.
        if (StringUtils.isEmpty(mUrl)) {
            mUrl = getIntent().getDataString();
        }
        // file: URLs are refused. The activity closes before any view is set up, which leaves
        // webView null.
        if (URLUtil.isFileUrl(mUrl)) {
            finish();
            return;
        }
        // The script is loaded before the clients are installed, so onPageStarted can inject it on
        // the very first page.
        injectScript = WebJsLoader.loadBridgeScript(this);
        webView = ((LZWebView) findViewById(R.id.webview_content));
        webView.setOnScrollChangedCallback(this);
        configureWebSettings();
        loadFailLayout = findViewById(R.id.load_fail_layout);
        loadFailImage = findViewById(R.id.load_fail_img);
        loadFailText =  findViewById(R.id.load_fail_tv);
        loadFailImage.setOnClickListener(clickListener);
        loadFailText.setOnClickListener(clickListener);

        // NetConstants.USER_AGENT is appended to the default user agent after a space, or used
        // alone when the default is empty.
        String userAgent = webView.getSettings().getUserAgentString();
        if (!StringUtils.isEmpty(userAgent)) {
            webView.getSettings().setUserAgentString(userAgent + " " + NetConstants.USER_AGENT);
            Logz.tag("WebView").info("JSWebViewActivity WebView load config getUserAgentString : " + userAgent + " " + NetConstants.USER_AGENT);
        } else {
            webView.getSettings().setUserAgentString(NetConstants.USER_AGENT);
            Logz.tag("WebView").info("JSWebViewActivity WebView load config getUserAgentString : " + NetConstants.USER_AGENT);
        }

        UserSession userSession = SessionManager.getSession();
        // For a logged-in session, session cookies are cleared and sessionKey is set for the
        // .audioapp.example domain before the first load starts.
        if (userSession != null && userSession.isLogin()){
            setSessionCookie(".audioapp.example", "sessionKey=" + userSession.get(14, ""));
            Logz.tag("WebView").info("JSWebViewActivity WebView load config setCookie : url > .audioapp.example");
        }

        webView.bindProgressBar((ProgressBar) findViewById(R.id.loading_progress), mShowProgress);
        // Drops the searchBoxJavaBridge_ interface before any page is loaded.
        removeSearchBoxBridge();
        webView.setWebChromeClient(new LWebChromeClient() {
            @Override
            public boolean onJsPrompt(LWebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(LWebView view, int newProgress) {
                // Once progress passes 50 without an error, a failure layout left from an earlier
                // load is hidden; after onReceivedError it stays visible until the next page start
                // clears loadError.
                if (!loadError && newProgress > 50) {
                    if (loadFailLayout.getVisibility() == View.VISIBLE) {
                        loadFailLayout.setVisibility(View.GONE);
                    }
                }
                if (newProgress == 100) {
                    // Below KITKAT, events are fired again at full progress whenever the script
                    // was injected, regardless of triggerEventsPending.
                    if (scriptInjected && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        if (webView != null) {
                            webView.loadUrl("javascript:LizhiJSBridge._triggerEvents()");
                        }
                    }
                }
                // Finishing a load re-enables the retry click that clickListener disabled.
                if (newProgress >= 100){
                    canReload = true;
                    Logz.tag("WebView").verbose("%s is load finish", mUrl);
                }
            }

            @Override
            public void onReceivedTitle(LWebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });

        webView.setWebViewClient(new WebViewClientAdapter() {

            private void loadReplacedUrl(String url) {
                try {
                    String replacedSchemeLink = url.replace(LIZHIFM_SCHEME_PREFIX, "http://");
                    webView.u(replacedSchemeLink);
                    currentUrl = replacedSchemeLink;
                } catch (Exception e) {
                    Logz.tag("WebView").info("JSWebViewActivity occur exception >> %s", e);
                }
            }

            private void handleUnsupportedType(String url) {
                try {
                    if (LoginManager.getInstance().needUpdate()) {
                        showPosiNaviDialog(getResources().getString(
                            R.string.base_dialog_new_version_title),
                            getResources().getString(R.string.base_dialog_new_version_content),
                            getResources().getString(R.string.base_dialog_new_version_cancel),
                            getResources().getString(R.string.base_dialog_new_version_ok),
                            new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        Logz.tag("WebView").info("JSWebViewActivity client is not the newest version");
                    } else {
                        String replacedSchemeLink = url.replace(LIZHIFM_SCHEME_PREFIX, "http://");
                        webView.u(replacedSchemeLink);
                        currentUrl = replacedSchemeLink;
                        Logz.tag("WebView").info("JSWebViewActivity yks notSupportType error and current client is newest version");
                    }
                } catch (Exception e) {
                    Logz.tag("WebView").info("JSWebViewActivity yks handleSpecialParamError exception", e);
                }
            }

            @Override
            public void onPageStartedWithIcon(LWebView view, String url, Bitmap favicon) {
                try {
                    // Every page start records its URL and clears loadError. Only a non-lizhi
                    // scheme resets scriptInjected, so lizhi: bridge URLs don't cause a second
                    // injection. A URL that URI.create rejects is logged and leaves scriptInjected
                    // unchanged.
                    JSWebViewActivity.this.currentUrl = url;
                    loadError = false;
                    if (!LIZHI_SCHEME.equals(URI.create(url).getScheme())) {
                        scriptInjected = false;
                    }
                    Logz.tag("WebView").verbose("JSWebViewActivity JSBridge onPageStarted mIsInjectJs = %s, url = %s", scriptInjected, url);
                } catch (Exception e) {
                    Logz.tag("WebView").info("JSWebViewActivity occur exception >> %s", e);
                }
            }

            @Override
            public void onPageStarted(LWebView view, String url) {
                try {
                    // Injection is skipped in four cases: the page already has the script, the URL
                    // doesn't start with currentUrl's host and path (see isUrlSameHost), the URL
                    // uses the lizhi scheme, or no script was loaded.
                    if (scriptInjected || !JSWebViewActivity.this.isUrlSameHost(url)
                        || LIZHI_SCHEME.equals(URI.create(url).getScheme())
                        || StringUtils.isEmpty(injectScript)) {
                        Logz.tag("WebView")
                            .info("onPageFinished, URL WARN! Can't InjectJs. mIsInjectJs=%b, finalUrl=%s, loadUrl=%s",
                                scriptInjected, currentUrl, url);
                    } else {
                        Logz.tag("WebView")
                            .verbose("onPageFinished, InjectJs. url:%s, final url:%s", url, currentUrl);
                        // The flag is set before evaluation so that the callback and the delayed
                        // task can race to clear it.
                        triggerEventsPending = true;
                        JSWebViewActivity.this.webView.evaluateJs(injectScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                Logz.tag("WebView").verbose("JSWebViewActivity Webview onPageFinished onReceiveValue %s", s);
                                if (handler != null) {
                                    handler.removeCallbacks(triggerEventsTask);
                                }
                                if (triggerEventsPending && webView != null) {
                                    triggerEventsPending = false;
                                    webView.loadUrl("javascript:LizhiJSBridge._triggerEvents()");
                                }
                            }
                        });
                        // 增加一个延时再执行的业务回调，防止evaluateJs的回调没有执行
                        if (handler != null) {
                            handler.postDelayed(triggerEventsTask, 500);
                        }
                        // Marked right after sending, without waiting for the result, so a
                        // repeated page-start event for the same page doesn't inject again.
                        scriptInjected = true;
                    }
                    canReload = true;
                } catch (Exception e) {
                    Logz.tag("WebView").info("JSWebViewActivity occur exception >> %s", e);
                }
                // Runs even when the try block throws, so retry is re-enabled on any page start.
                canReload = true;
            }

            @Override
            public boolean shouldOverrideRequest(LWebView view, WebResourceRequestInfo request) {
                // Request-based calls take the same path as plain string URLs.
                return shouldOverrideUrl(view, request.getUrl());
            }

            @Override
            public boolean shouldOverrideUrl(LWebView view, String url) {
                try {
                    Logz.tag("WebView")
                        .verbose("JSWebViewActivity shouldOverrideUrlLoading url = %s, mIsInjectJs = %b", url, scriptInjected);
                    // The hit-test result is only logged.
                    HitTestResult result = view.getHitTestResult();
                    if (result != null) {
                        Logz.tag("WebView").verbose("JSWebViewActivity JSBridge shouldOverrideUrlLoading hitTestResult:",
                            result.getExtra() + ", " + result.getType());
                    }
                    if (url.startsWith(LIZHIFM_SCHEME_PREFIX)) {
                        int status = PageJumpUtils.handlePageJump(JSWebViewActivity.this, url);
                        if (status == 2) {
                            loadReplacedUrl(url);
                            Logz.tag("WebView").verbose("JSWebViewActivity yks handleSpecialParamError: url = %s", url);
                        } else if (status == 3) {
                            handleUnsupportedType(url);
                            Logz.tag("WebView").verbose("JSWebViewActivity yks handleSpecialUnSupportTypeError : url = %s", url);
                        } else {
                            Logz.tag("WebView").verbose("JSWebViewActivity yks handleSuccess result = %s", status);
                        }
                        return true;
                    } else {
                        if (WebJsLoader.matchesUrlRule(url)) { // 第三方app的scheme，交给系统打开
                            Logz.tag("WebView").verbose("JSWebViewActivity scheme to third app url=%s", url);
                            try {
                                // FLAG_ACTIVITY_NEW_TASK is set because the start goes through the
                                // application context rather than this activity. If the start
                                // throws, the exception is logged and the URL is still consumed.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getContext().startActivity(intent);
                            } catch (Exception e) {
                                Logz.tag("WebView").info("JSWebViewActivity occur exception >> %s", e);
                            }
                            return true;
                        }
                        // lizhi: URLs are bridge calls that are handed to JsBridgeRouter and never
                        // loaded.
                        if (LIZHI_SCHEME.equals(URI.create(url).getScheme())) {
                            JsBridgeRouter
                                .handleUrl(JSWebViewActivity.this, webView, webView, url);
                            Logz.tag("WebView").verbose("JSWebViewActivity LizhiJSBridge.handleJsRequest url = %s", url);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // An exception in the block above, such as URI.create rejecting the URL, falls
                    // through to the plain-URL handling below instead of returning.
                    Logz.tag("WebView").info("JSWebViewActivity occur exception >> %s", e);
                }

                // 可能是普通的url请求
                try {
                    // The file check comes before isValidUrl, so a file: URL is never passed to
                    // view.u here.
                    if (URLUtil.isFileUrl(url)) {
                        Logz.tag("WebView").verbose("JSWebViewActivity url isFileUrl >  url=%s", url);
                        return false;
                    } else if (URLUtil.isValidUrl(url)) {
                        view.u(url);
                        JSWebViewActivity.this.currentUrl = url;
                        Logz.tag("WebView").verbose("JSWebViewActivity url isValidUrl >  url=%s", url);
                        return true;
                    }
                } catch (Exception e) {
                    Logz.tag("WebView").info("JSWebViewActivity occur exception >> %s", e);
                }
                return false;
            }

            @Override
            public void onReceivedHttpResponse(LWebView view, WebResourceRequestInfo request,
                                               WebResourceResponse2 errorResponse) {
                super.onReceivedHttpResponse(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(LWebView view, int errorCode, String description, String failingUrl) {
                // The error is marked before the failure views are shown, so onProgressChanged
                // doesn't hide them while this load keeps reporting progress.
                loadError = true;
                loadFailLayout.setVisibility(View.VISIBLE);
                loadFailText.setVisibility(View.VISIBLE);
                loadFailImage.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedResourceError(LWebView view, SslErrorHandler2 handler, SslErrorInfo sslError) {
                // 证书校验出错时不继续加载
                handler.cancel();
            }
        });

        // The first load starts only after both clients are installed, so its page events reach
        // them.
        if (mUrl != null) {
            webView.u(mUrl);
            currentUrl = mUrl;
        }

        SensorsTracker.getDefault().enableWebView(webView.getWebView());
    }

    private boolean isUrlSameHost(String url) {
        // A blank currentUrl or url returns false, which blocks injection in onPageStarted.
        if (StringUtils.isBlank(this.currentUrl) || StringUtils.isBlank(url)) {
            return false;
        }
        String hostRegex = "://";
        int mUrlNum = 0;
        // The :// must be found at index 1 or later, so a string without it, or one that starts
        // with it, is compared whole.
        if (url.indexOf(hostRegex) >= 1) {
            mUrlNum = url.indexOf(hostRegex) + 3;
        }
        url = url.substring(mUrlNum, url.length());
        int currentNum = 0;
        if (currentUrl.indexOf(hostRegex) >= 1) {
            currentNum = currentUrl.indexOf(hostRegex) + 3;
        }
        String currentPath = currentUrl.substring(currentNum, currentUrl.length());
        if (url.startsWith(currentPath)) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("NewApi")
    private void removeSearchBoxBridge() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    public void configureWebSettings() {
        try {
            LWebSettings settings = webView.getSettings(); // getSettings
            // JavaScript, DOM storage and database storage are turned on, while file access is
            // off, in line with the refusal of file: URLs in onCreate.
            settings.setJavaScriptEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAllowFileAccess(false);
            settings.setLayoutAlgorithm(LWebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setTextZoom(100);
            Logz.tag("WebView").info("JSWebViewActivity WebView load config >>" + settings.toString());
            // The media and mixed-content settings are applied only on API levels that have them.
            // An exception anywhere in this method is logged and leaves the later settings
            // unapplied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(0);
            }
        } catch (Exception e) {
            Logz.tag("WebView").info("JSWebViewActivity WebView load config occur exception >> %s", e);
        }
    }


    @Override
    public void onDestroy() {
        // The view is detached from its parent, loading is stopped, JavaScript is disabled, and
        // the view is then cleared and destroyed. webView is nulled last so that late callbacks
        // see null. An exception is logged and super.onDestroy still runs.
        if (webView != null) {
            try {
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeJavascriptInterface(injectScript);
                webView.removeJavascriptInterface("javascript:LizhiJSBridge._triggerEvents()");
                webView.removeAllViews();
                webView.releaseWebView();
                webView.destroy();
                webView = null;
            } catch (Exception e) {
                Logz.tag("WebView").info("JSWebViewActivity occur exception >> %s", e);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history while there is any, and otherwise falls through to
        // the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setSessionCookie(String url, String cookie) {
        // The sync manager is created first because getInstance().sync() is called at the end.
        // Existing session cookies are removed before the new one is set.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            ClickTracker.trackClick(v, this);
            // A tap sets canReload to false, and it returns to true at full progress or on the
            // next page start, so repeated taps during a reload are ignored. The text and image
            // are hidden at once, while the layout itself is hidden by onProgressChanged.
            if (canReload){
                canReload = false;
                webView.reload();
                loadFailText.setVisibility(View.GONE);
                loadFailImage.setVisibility(View.GONE);
            }
            ClickTracker.trackClickEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Registered as the view's scroll callback in onCreate, but the deltas are not used.
     */
    @Override
    public void onScroll(int l, int t) {
    }
}
