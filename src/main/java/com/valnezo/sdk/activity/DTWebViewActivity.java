/*
 * Shows one promotion web page below a toolbar whose close button reports a close event and
 * finishes the page. onCreate reads the url and promotion ids from the intent, builds the layout,
 * and hands the ids and url to a DTWebViewClient. That client reads and sets loadFailed through
 * the static accessors to choose between open-success and open-failure reports. The WebView
 * follows the activity lifecycle, and when the page is finishing, onPause tells ValnezoSdk that
 * the WebPageLayer registered under the intent's layer key has closed.
 */
package com.valnezo.sdk.activity;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.ui.ViewIdGenerator;
import com.valnezo.sdk.ui.layer.WebPageLayer;
import com.valnezo.sdk.util.ActivityHelper;
import com.valnezo.sdk.widget.page.WebViewToolbar;

import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.lang.ref.WeakReference;

/**
 * SDK 中的网页详情页面
 */
@Keep2
public class DTWebViewActivity extends Activity {
    public TraceContext _nbs_trace;
    public WebViewToolbar toolbar;
    public WebView webView;
    public RelativeLayout rootLayout;
    /**
     * Set by DTWebViewClient when the initial URL fails to load. Once true, later finished pages
     * no longer report open success, and nothing here resets it.
     */
    public boolean loadFailed = false;

    public static WebViewToolbar getToolbar(DTWebViewActivity activity) {
        return activity.toolbar;
    }

    public static boolean isLoadFailed(DTWebViewActivity activity) {
        return activity.loadFailed;
    }

    /**
     * Returns the value it stored, so the call can be used as an expression.
     */
    public static boolean setLoadFailed(DTWebViewActivity activity, boolean loadFailed) {
        activity.loadFailed = loadFailed;
        return loadFailed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startTracing(DTWebViewActivity.class.getName());
        super.onCreate(savedInstanceState);

        ActivityHelper.setup(this);

        // 拉取 intent 参数
        Intent intent = getIntent();
        final String url = intent.getStringExtra("url");
        final String promotionGuid = intent.getStringExtra("promotion_guid");
        String rootId = intent.getStringExtra("promotion_root_id");

        // 构建界面
        rootLayout = new RelativeLayout(this);
        toolbar = new WebViewToolbar(this, ValnezoSdk.getConfig());
        // The toolbar needs a view id so the WebView's BELOW rule can reference it. Without that
        // id the WebView would not be placed under the toolbar.
        int toolbarId = ViewIdGenerator.generate();
        toolbar.setId(toolbarId);
        rootLayout.addView(toolbar);
        toolbar.closeButton.setOnClickListener(new CloseClickListener(this, promotionGuid, rootId));

        webView = new WebView(this);
        RelativeLayout.LayoutParams webViewParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.BELOW, toolbarId);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(webViewParams);
        // The client gets the start url so it can tell a failure of that page apart from failures
        // of other loads.
        DTWebViewClient webViewClient = new DTWebViewClient(this, promotionGuid, rootId, url);
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }
        WebSettings webSettings = webView.getSettings();
        // Scripts and DOM and database storage are enabled. With overview mode off, the page is
        // not zoomed out to fit its width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(false);
        rootLayout.addView(webView);

        // 显示界面
        setContentView(rootLayout);

        if (url != null && url.matches("^https?://.*")) {
            // 加载 web 页面
            webView.loadUrl(url);
        }
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public void onDestroy() {
        // The WebView is released before the activity is torn down. It is non-null here because
        // onCreate always creates it.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
        // pauseTimers stops JavaScript timers for every WebView in the process, so onResume has to
        // call resumeTimers again.
        webView.pauseTimers();
        super.onPause();
        // 页面结束时通知对应的 WebPageLayer
        if (isFinishing()) {
            long webPageLayerKey = getIntent().getLongExtra("web_page_layer_key", 0);
            if (webPageLayerKey != 0) {
                WeakReference<WebPageLayer> webPageLayerRef = WebPageLayer.layers.get(webPageLayerKey);
                if (webPageLayerRef != null) {
                    WebPageLayer webPageLayer = webPageLayerRef.get();
                    if (webPageLayer != null) {
                        ValnezoSdk.notifyWebPageLayerClosed(webPageLayer);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(DTWebViewActivity.class.getName());
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, DTWebViewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(DTWebViewActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(DTWebViewActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(DTWebViewActivity.class.getName());
        super.onStop();
    }
}
