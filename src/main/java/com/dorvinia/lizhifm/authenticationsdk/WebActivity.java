/*
 * Shows a single web page with a title bar inside an activity. Callers launch it through start,
 * which packs the title and url as intent extras; onCreate reads them back, refuses a null or
 * empty url, and then initView binds the views, applies the web settings and hands the url to the
 * web view. Each lifecycle override wraps its super call in begin and end calls to the tracing
 * helpers. onDestroy releases the web view after the activity itself has been torn down.
 */
package com.dorvinia.lizhifm.authenticationsdk;

import util.log.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebSettings;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.apm.engine.TraceManager;
import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;
import util.log.Logger2;

@Keep2
public class WebActivity extends AuthBaseActivity {

    public static final String TAG = "WebActivity";

    public LWebView webView;

    public String url;
    public String title;
    public TextView titleView;

    public static final String FOR_HELP_URL = "https://static.example/help/index.html";

    /**
     * Must run after setContentView and after url and title are read, because it looks up views in
     * the inflated layout and pushes both fields into them. Settings are applied before the url is
     * handed over, so the first load already uses them.
     */
    private void initView() {
        webView = findViewById(R.id.pay_web_view);
        titleView = findViewById(R.id.pay_web_title);
        configureWebSettings();
        webView.u(url);
        titleView.setText(title);
    }

    /**
     * The extra keys "title" and "url" must match the ones onCreate reads back, or the new screen
     * sees a null url and throws.
     */
    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * Takes a View parameter so it fits the onClick handler signature; the view itself is ignored.
     */
    public void close(View view) {
        finish();
    }

    public void flush(View view) {
        webView.reload();
    }

    public TraceContext _nbs_trace;

    /**
     * WebView配置
     */
    public void configureWebSettings() {
        // Every setting sits in one try block, so an exception from any call skips all later
        // settings and is only logged.
        try {
            LWebSettings localSettings = webView.getSettings();
            // 允许javascript调用
            localSettings.setJavaScriptEnabled(true);
            localSettings.setLoadWithOverviewMode(true);
            localSettings.setSupportZoom(false);
            // 适应屏幕
            localSettings.setLayoutAlgorithm(LWebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            // 设置允许JS 弹窗
            localSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            localSettings.setBuiltInZoomControls(true);
            // 不显示缩放按钮
            localSettings.setDisplayZoomControls(false);
            // 排版适应屏幕
            localSettings.setUseWideViewPort(true);
            localSettings.setDomStorageEnabled(true);
            // 支持多窗口
            localSettings.setSupportMultipleWindows(true);
            localSettings.setTextZoom(100);
            Logz.tag("WebView").info("JSWebViewActivity WebView load config >>%s", localSettings.toString());
            // Each version-gated call runs only on devices at or above that API level; older
            // devices keep the web view's default for that setting.
            if (Build.VERSION.SDK_INT >= 19) {
                // 加载网络图片
                localSettings.setBlockNetworkImage(false);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                // 混合内容设置
                localSettings.setMixedContentMode(0);
            }
        } catch (Exception e) {
            Logz.tag("WebView").error("JSWebViewActivity WebView load config occur exception >> %s", e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the measured span also covers the base class
        // setup.
        ActivityTrace.startTracing(WebActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_authentication_activity_web);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // A null url counts as empty here. The create trace is closed before throwing so that it
        // is not left open.
        if (TextUtils.isEmpty(url)){
            NullPointerException exception =new NullPointerException("url can't be null !");
            ActivityTraceHelper.createEnd();
            throw exception;
        }
        Logger2.log(TAG + " uri:" + url);
        initView();
        ActivityTraceHelper.createEnd();
    }

    @Override
    public void onDestroy() {
        // Children are removed before destroy, so the web view is emptied before it is released.
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDownAction(keyCode, WebActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.restartBegin(WebActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.restartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.resumeBegin(WebActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.resumeEnd();
    }

    @Override
    public void onStart() {
        // Unlike the other callbacks, the start span is opened through TraceManager and closed
        // through ActivityTraceHelper.
        TraceManager.getInstance().activityStarted(WebActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.startEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(WebActivity.class.getName());
        super.onStop();
    }
}
