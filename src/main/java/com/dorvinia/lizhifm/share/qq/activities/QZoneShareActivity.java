/*
 * Shows a share page in a web view configured to present itself as a desktop browser, with zoom
 * and overview mode enabled. intentFor packs the URL into the intent. onCreate starts tracing,
 * lets initWebView set up the header, settings and client, and then hands the URL to the web view.
 * Its client returns false from shouldOverrideUrlLoading, so every navigation stays inside the web
 * view. Nothing here calls setResult or finish; the header's left button leads out through
 * onBackPressed. The lifecycle and key overrides report to the tracing and click-tracking agents
 * keyed by the class name.
 */
package com.dorvinia.lizhifm.share.qq.activities;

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
import app.webview2.SslErrorInfo;
import app.webview2.SslErrorHandler2;
import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import app.apm.engine.TraceManager;

@Keep2
public class QZoneShareActivity extends BaseAuthorizeActivity {

    /**
     * Extra key used by intentFor to store the page URL and by onCreate to read it.
     */
    public static final String LOAD_URL = "load_url";

    // Trace state held for the performance monitoring agent
    public TraceContext _nbs_trace;
    public ProgressWebView webView;

    public static Intent intentFor(Context c, String loadUrl) {
        Intent i = new Intent(c, QZoneShareActivity.class);
        i.putExtra(LOAD_URL, loadUrl);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing opens before super.onCreate and closes with onCreateEnd after the URL is handed
        // on.
        ActivityTrace.startTracing(QZoneShareActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize);
        initWebView();
        String loadUrl = getIntent().getStringExtra(LOAD_URL);
        // initWebView must have run first, since it assigns webView.
        webView.u(loadUrl);
        ActivityTraceHelper.onCreateEnd();
    }

    private void initWebView() {
        SimpleHeader header = (SimpleHeader) findViewById(R.id.header);
        header.setHeaderTitle(R.string.qzone);
        // The tracker enter and exit calls wrap onBackPressed, and the click is then reported to
        // the analytics helper.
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
        // The scrollbar, zoom controls and overview mode are all on, so a wide page can be shown
        // fitted to the screen and then zoomed.
        webView.setVerticalScrollBarEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Present the page with a desktop browser user agent
        webSettings.setUserAgentString("Mozilla/5.0 (Windows; U; Windows NT " +
                "5.2) AppleWebKit/525.13 (KHTML,like Gecko)" +
                " Chrome/0.2.149.27 Safari/525.13");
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
                // Returning false for every URL means redirects load in place and never end the
                // activity.
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is logged first, and handling, including back, is then left to the
        // superclass.
        ClickTracker.trackKeyDown(keyCode, QZoneShareActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each begin and end pair brackets the super call, so the trace measures just that
        // lifecycle step.
        ActivityTraceHelper.onRestartBegin(QZoneShareActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(QZoneShareActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // Start is reported before super.onStart, and stop is reported before super.onStop.
        TraceManager.getInstance().activityStarted(QZoneShareActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(QZoneShareActivity.class.getName());
        super.onStop();
    }
}
