/*
 * Shows a web page with a title bar, both taken from the "url" and "title" extras. onCreate
 * rejects an empty url and otherwise loads it once in initViews. close and flush are click
 * handlers that finish the screen or reload the page. Lifecycle overrides report to APM trace
 * helpers around their super calls, and onDestroy tears down the WebView.
 */
package com.dorvinia.lizhi.selnovio;

import app.sdk.ClickTracker;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;
import app.apm.engine.TraceManager;
import util.log.Logger2;

@Keep2
public class WebActivity extends Activity {
    public static final String TAG = "WebActivity";

    // Trace context used by the APM instrumentation.
    public TraceContext _nbs_trace;

    public String url;
    public String title;


    public WebView webView;
    public TextView titleView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityTrace.startTrace(WebActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.component_oauth_activity_web);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Only the url is required; a null title just leaves the title view empty. The creation
        // span is closed before the throw.
        if (TextUtils.isEmpty(url)) {
            NullPointerException ex = new NullPointerException("url can't be null !");
            ActivityTraceHelper.createEnd();
            throw ex;
        }
        Logger2.log(TAG + " uri:" + url);
        initViews();
        ActivityTraceHelper.createEnd();
    }


    private void initViews() {
        // Views are looked up after setContentView in onCreate, so these ids must exist in that
        // layout.
        webView = findViewById(R.id.pay_web_view);
        titleView = findViewById(R.id.pay_web_title);

        webView.loadUrl(url);
        titleView.setText(title);

    }


    public void close(View view) {
        finish();
    }

    public void flush(View view) {
        // Reloads whatever page the WebView currently shows, which may differ from url after
        // in-page navigation.
        webView.reload();
    }



    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(WebActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.startEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.resumeBegin(WebActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.resumeEnd();
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.restartBegin(WebActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.restartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(WebActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and this runs after super.onDestroy.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.keyDown(keyCode, WebActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
