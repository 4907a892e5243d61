/*
 * Hosts an authorization page in a web view and converts the redirect that ends it into an
 * activity result. onCreate starts tracing, inflates the layout, lets initWebView configure the
 * header, settings and client, and then hands the intent's URL to the web view. Both
 * shouldOverrideUrlLoading overloads funnel into handleRedirectUrl. It parses the code by hand and
 * finishes with RESULT_OK and the code under "authorize_code", or finishes with RESULT_CANCELED on
 * a URL containing "error". The remaining lifecycle overrides wrap each super call in begin and
 * end trace hooks keyed by the class name.
 */
package com.dorvinia.lizhifm.share.qq.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.sdk.webview.LWebSettings;
import com.dorvinia.lizhifm.sdk.webview.LWebView;
import com.dorvinia.lizhifm.share.base.activities.BaseAuthorizeActivity;
import com.alletec.redmarch.common.webview.ProgressWebView;
import com.dorvinia.lizhifm.share.base.views.SimpleHeader;
import com.dorvinia.lizhifm.share.qq.R;

import app.platform.sdk.tools.common.ui.webview.BaseWebViewClient;
import app.webview2.WebResourceRequestInfo;
import app.webview2.SslErrorInfo;
import app.webview2.SslErrorHandler2;
import common.util.StringUtils;
import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import app.apm.engine.TraceManager;

@Keep2
public class QQAuthorize extends BaseAuthorizeActivity {

    public static final String LOAD_URL = "load_url";

    // Trace state held for the performance monitoring agent
    public TraceContext _nbs_trace;
    public ProgressWebView webView;

    public static Intent intentFor(Context c, String loadUrl) {
        Intent i = new Intent(c, QQAuthorize.class);
        i.putExtra(LOAD_URL, loadUrl);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and onCreateEnd closes it last, so the traced span
        // covers the whole creation.
        ActivityTrace.startTracing(QQAuthorize.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize);
        // Must run before the URL is read and passed on, because it is what assigns webView.
        initWebView();
        String loadUrl = getIntent().getStringExtra(LOAD_URL);
        webView.u(loadUrl);
        ActivityTraceHelper.onCreateEnd();
    }

    private void initWebView() {
        SimpleHeader header = (SimpleHeader) findViewById(R.id.header);
        header.setHeaderTitle(R.string.qq_client);
        header.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                onBackPressed();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        webView = (ProgressWebView) findViewById(R.id.authorize_webview);
        webView.bindProgressBar((ProgressBar) findViewById(R.id.loading_progress), true);
        LWebSettings webSettings = webView.getSettings();
        // JavaScript and wide viewport are on, while the vertical scrollbar is hidden and overview
        // mode is off.
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webView.setWebChromeClient(null);
        webView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public void onPageFinished(LWebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(LWebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(LWebView view, SslErrorHandler2 handler, SslErrorInfo error) {
                // Let the default handling reject pages with invalid certificates
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(LWebView view, String url) {
                return handleRedirectUrl(url);
            }

            // The request-based overload reaches the same handler, so a redirect is caught
            // whichever callback the web view uses.
            @Override
            public boolean shouldOverrideUrlLoading(LWebView webView, WebResourceRequestInfo request) {
                String url = request.getUrl().toString();
                return handleRedirectUrl(url);
            }
        });
    }

    private boolean handleRedirectUrl(String url) {
        boolean handleUrl = false;
        // Null or empty URLs return false and load normally.
        if (StringUtils.isEmpty(url)) {
            return handleUrl;
        }
        if (url.contains("code=")) {
            String authorizeCode;
            // Only the part before the first '&' holds the code parameter
            int index = url.indexOf('&');
            // Example: cb?code=ABC&state=1 has '&' at an index above zero, so the prefix
            // cb?code=ABC splits on '?' to code=ABC and on '=' to ABC. Without '&', the whole URL
            // is split the same way. The code must be the first parameter after the '?'.
            if (index > 0) {
                String codeUrl = url.substring(0, index).split("\\?")[1];
                authorizeCode = codeUrl.split("=")[1];
            } else {
                String codeUrl = url.split("\\?")[1];
                authorizeCode = codeUrl.split("=")[1];
            }
            Intent authorizeCodeIntent = new Intent();
            authorizeCodeIntent.putExtra("authorize_code", authorizeCode);
            // The result is set before finish so the caller receives it, and handleUrl becomes
            // true so the web view does not load the redirect.
            setResult(Activity.RESULT_OK, authorizeCodeIntent);
            finish();
            handleUrl = true;
        } else if (url.contains("error")) {
            // This branch is reached only when "code=" is absent, and it matches "error" anywhere
            // in the URL.
            setResult(Activity.RESULT_CANCELED);
            finish();
            handleUrl = true;
        }
        return handleUrl;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is logged under the class name before normal handling.
        ClickTracker.trackKeyDown(keyCode, QQAuthorize.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(QQAuthorize.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(QQAuthorize.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // onStart and onStop report to the trace manager before calling super, and onStart also
        // marks its end afterward.
        TraceManager.getInstance().activityStarted(QQAuthorize.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(QQAuthorize.class.getName());
        super.onStop();
    }
}
