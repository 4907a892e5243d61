/*
 * Activity that shows a web page with a header holding back, share and more-menu buttons. The
 * intentFor overloads put the URL and display flags into an intent, and onCreate reads them back,
 * installs a chrome client for load progress, titles and file choosing, and lays out full-screen
 * mode. onResume and onStop flip the stopped flag and tell the page through the JS bridge whether
 * it is visible. getPageInfo reports sizes and config to the page, and onDestroy takes the web
 * view apart before the activity goes away.
 */
package com.alletec.redmarch.common.webview;

import app.sdk.ClickTracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;
import com.dorvinia.lizhifm.middleware.imagepicker.model.SelectMode;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.dialog.SelectionDialog;
import app.share.content.ShareContent;
import app.share.core.ShareHolder;
import app.util.StatusBarUtils;
import app.util.UrlRedirector;
import app.ui.view.ViewUtils;
import app.webview.function.GetStatusBarFunction;
import app.lib.modules.util.common.IntentBuilder;
import lib.utils.ListUtils;
import app.webview2.LWebChromeClient;
import app.webview2.FileChooserParams;
import app.imagepicker.ImagePicker;
import app.imagepicker.listener.SelectCallback;
import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ActivityTrace;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import app.apm.engine.TraceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reachable through the ARouter path "/common/webView" as well as through the intentFor helpers.
 */
@Route(path = "/common/webView")
@SensorsDataAutoTrackAppViewScreenUrl(url = "/common/webView")
@Keep2
public class BaseWebViewActivity extends JSWebViewActivity implements GetStatusBarFunction.PageInfoProvider {
    /**
     * Intent extra keys. onCreate reads them back with the same literal strings, so renaming one
     * means changing onCreate too.
     */
    public static final String URL = "url";
    public static final String URL_SHAREABLE = "url_shareable";
    public static final String IS_FULL = "isFull";
    public static final String IS_LIGHT = "isLight";
    public static final String TITLE = "title";

    public boolean urlShareable;
    public boolean lightMode;
    public boolean fullScreen;
    /**
     * True from onStop until the next onResume; callWebViewVisible sends its opposite to the page.
     */
    public boolean stopped = false;
    public String pageTitle;

    public Header header;
    public FrameLayout rootLayout;
    /**
     * Measured in pixels; getPageInfo converts it to dp.
     */
    public int statusBarHeight;


    /**
     * Starts a non-shareable, non-full-screen page in dark status-bar mode.
     */
    public static void startWithTitle(Context context, String url, String title) {
        start(context, url, false, false, false, title);
    }

    /**
     * Light mode is always off here.
     */
    public static void startWithOptions(Context context, String url, String title, boolean shareable, boolean isFull) {
        start(context, url, shareable, isFull, false, title);
    }

    public static Intent intentFor(Context context, String url, String title) {
        return intentFor(context, url, false, false, false, title);
    }

    public static void start(Context context, String url, boolean shareable, boolean isFull, boolean lightMode, String title) {
        context.startActivity(intentFor(context, url, shareable, isFull, lightMode, title));
    }

    /**
     * Takes title before the flags, unlike the six-argument overload it calls, and always turns
     * light mode off.
     */
    public static Intent intentFor(Context context, String url, String title, boolean shareable, boolean isFull) {
        return intentFor(context, url, shareable, isFull, false, title);
    }

    /**
     * Every start and intentFor overload ends here. The URL goes through UrlRedirector before it
     * is stored, and the title extra is added only when non-null, so onCreate then reads a null
     * title.
     */
    public static Intent intentFor(Context context, String url, boolean shareable, boolean isFull, boolean isLight, String title) {
        url = UrlRedirector.redirectUrl(url);
        IntentBuilder intentBuilder = new IntentBuilder(context, BaseWebViewActivity.class);
        intentBuilder.withString(URL, url);
        intentBuilder.withBoolean(URL_SHAREABLE, shareable);
        intentBuilder.withBoolean(IS_FULL, isFull);
        intentBuilder.withBoolean(IS_LIGHT, isLight);
        if (title != null) {
            Logz.tag("WebView").infoFormat("WebViewActivity intentFor >> title=%s", title);
            intentBuilder.withString(TITLE, title);
        }

        return intentBuilder.build();
    }

    /**
     * Holds the web page's pending file-chooser callback while the image picker is open; it is set
     * back to null after each answer.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Stores the callback on the given activity and returns the same callback.
     */
    public static ValueCallback setFilePathCallback(BaseWebViewActivity activity, ValueCallback callback) {
        activity.filePathCallback = callback;
        return callback;
    }

    /**
     * First fires pending bridge events, then sends a "visible" event with {"visible": !stopped}.
     * After onStop, stopped is true, so the page receives visible false.
     */
    public void callWebViewVisible() {
        try {
            webView.loadJavaScript("javascript:LizhiJSBridge._triggerEvents()");
            JSONObject json = new JSONObject();
            json.put("visible", !stopped);
            if (webView == null) {
                Log.e("TAG", "webView is null !!!");
                return;
            }
            webView.loadJavaScript("javascript:LizhiJSBridge._triggerEventsByNameAndArg('visible'," + JsonUtils2.toJsonString(json) + ")");
        } catch (JSONException e) {
            Logz.tag("WebView").errorFormat("LiveActivitiesWebView occur exception, e=%s", e.toString());
        }

    }


    /**
     * 获取webview状态信息
     */
    @Override
    public String getPageInfo() throws JSONException {
        // Gives a JSON string such as
        // {"statusBarHeight":24,"actionBarHeight":48,"webViewHeight":600,"config":{...}}, with
        // every height in dp. actionBarHeight and webViewHeight are left out when the header or
        // web view is null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("statusBarHeight", ViewUtils.pxToDp(statusBarHeight));
        if (header != null) {
            jsonObject.put("actionBarHeight", ViewUtils.pxToDp(header.getHeight()));
        }

        if (webView != null) {
            jsonObject.put("webViewHeight", ViewUtils.pxToDp(webView.getHeight()));
        }

        JSONObject configInfo = new JSONObject();
        configInfo.put(URL, mUrl);
        configInfo.put(URL_SHAREABLE, urlShareable);
        configInfo.put(IS_FULL, fullScreen);
        configInfo.put(IS_LIGHT, lightMode);
        configInfo.put("wk", true);
        jsonObject.put("config", configInfo);
        return JsonUtils2.toJsonString(jsonObject);
    }


    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any setup and ends with endCreate as the last step, so layout and
        // client setup fall inside the traced span.
        ActivityTrace.beginTrace(BaseWebViewActivity.class.getName());
        this.setContentLayout(R.layout.common_activity_webview);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setDarkMode(this);
        StatusBarUtils.setStatusBarColor(this, R.color.white);

        // Uses literal keys that match the URL_SHAREABLE, IS_FULL, IS_LIGHT and TITLE constants; a
        // missing flag counts as false.
        this.urlShareable = this.getIntent().getBooleanExtra("url_shareable", false);
        this.fullScreen = this.getIntent().getBooleanExtra("isFull", false);
        this.lightMode = this.getIntent().getBooleanExtra("isLight", false);
        this.pageTitle = this.getIntent().getStringExtra("title");
        this.rootLayout = this.findViewById(R.id.root_layout);
        this.header = this.findViewById(R.id.header);
        webView.setWebChromeClient(new LWebChromeClient() {
            @Override
            public void onProgressChanged(LWebView view, int newProgress) {
                // Hides the load-failure layout once a load passes 50 percent with no error
                // flagged.
                if (!BaseWebViewActivity.this.loadError && newProgress > 50 && BaseWebViewActivity.this.loadFailLayout.getVisibility() == View.VISIBLE) {
                    BaseWebViewActivity.this.loadFailLayout.setVisibility(View.GONE);
                }

                if (newProgress == 100) {
                    // Only below KitKat, and only after the bridge script was injected, pending
                    // bridge events are fired again once the page finishes loading.
                    if (BaseWebViewActivity.this.scriptInjected && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        LZWebView webView = BaseWebViewActivity.this.webView;
                        if (webView != null) {
                            webView.loadJavaScript("javascript:LizhiJSBridge._triggerEvents()");
                        }
                    }
                }

                // Reload is allowed only after some load has reached 100.
                if (newProgress >= 100) {
                    BaseWebViewActivity.this.canReload = true;
                }
            }

            @Override
            public void onReceivedTitle(LWebView view, String title) {
                super.onReceivedTitle(view, title);
                // The share button appears only for shareable pages, and only once the page
                // reports a title.
                if (BaseWebViewActivity.this.urlShareable) {
                    BaseWebViewActivity.this.header.showRightButton1();
                }

                Logz.tag("WebView").infoFormat("WebViewActivity onReceivedTitle >> title=%s", title);
                BaseWebViewActivity.this.header.setTitle(title);
            }

            @Override
            public boolean onShowFileChooser(LWebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stores the callback so that setLValueCallbackValue can answer it when the picker
                // returns.
                setFilePathCallback(BaseWebViewActivity.this, filePathCallback);
                //选择图片
                FunctionConfig functionConfig =
                        new FunctionConfig.Builder()
                                .setSelectMode(SelectMode.SELECT_MODE_SINGLE)
                                .build();
                ImagePicker.getInstance().selectSingleImage(BaseWebViewActivity.this, functionConfig, new SelectCallback() {
                    @Override
                    public void onMediaSelected(List<BaseMedia> dataList) {
                        // An empty selection answers the page with null; the stored callback is
                        // cleared on both paths, so the next chooser request starts fresh.
                        if (ListUtils.isEmpty(dataList)) {
                            BaseWebViewActivity.this.setLValueCallbackValue(null);
                            setFilePathCallback(BaseWebViewActivity.this, null);
                            return;
                        }
                        Uri[] results = new Uri[dataList.size()];
                        for (int i = 0; i < dataList.size(); i++) {
                            File file = new File(dataList.get(i).getEffectivePath());
                            results[i] = Uri.fromFile(file);
                        }
                        BaseWebViewActivity.this.setLValueCallbackValue(results);
                        setFilePathCallback(BaseWebViewActivity.this, null);

                    }
                });


                return true;
            }

        });
        this.header.setTitle(this.pageTitle);
        // Back steps through the web view's history first and closes the activity only when there
        // is nothing left to go back to.
        this.header.setLeftButtonOnClickListener(v -> {
            if (BaseWebViewActivity.this.webView.canGoBack()) {
                BaseWebViewActivity.this.webView.goBack();
            } else {
                BaseWebViewActivity.this.finish();
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Read before the full-screen branch, which uses it as the header's top margin.
        this.statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        if (!this.urlShareable) {
            this.header.hideRightButton1();
        } else {
            this.header.hideRightButton1();
        }

        // In full screen, the web view fills the window (-1 is MATCH_PARENT) and sits under a
        // transparent status bar. The header wraps its content (-2), is pushed down by the status
        // bar height, turns transparent, loses its title and is marked not clickable.
        if (this.fullScreen) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.setMargins(0, 0, 0, 0);
            this.webView.setLayoutParams(params);
            params = new FrameLayout.LayoutParams(-1, -2);
            params.setMargins(0, this.statusBarHeight, 0, 0);
            this.header.setLayoutParams(params);
            this.header.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            this.header.setisClickable(false);
            this.header.getTitleView().setVisibility(View.GONE);
            StatusBarUtils.setTransparent(this);
        } else {
            this.header.setisClickable(true);
        }

        // Light mode picks the light status-bar style and white header icons; otherwise the dark
        // style and black_100 icons are used.
        if (this.lightMode) {
            StatusBarUtils.setLightMode(this);
        } else {
            StatusBarUtils.setDarkMode(this);
        }

        applyHeaderIconColor(this.lightMode);
        this.header.setRightButtonOnClickListener(v -> {
            showMoreMenu();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Share hands the page's current title and URL to the share panel.
        this.header.setRightButton1OnClickListener(v -> {
            ShareHolder.getSharer().shareDefault(this, new ShareContent(header.getTitle(), header.getTitle(), getUrl()));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ActivityTraceHelper.endCreate();
    }

    /**
     * White icons in light mode, black_100 icons otherwise.
     */
    private void applyHeaderIconColor(boolean lightMode) {
        if (lightMode) {
            header.setAllIconColor(ContextCompat.getColor(this, R.color.white));
        } else {
            header.setAllIconColor(ContextCompat.getColor(this, R.color.black_100));
        }
    }

    @Override
    public void onDestroy() {
        Logz.tag("WebView").info("WebViewActivity onDestroy");
        // Detaches the web view from its parent first, then stops it, disables JavaScript, drops
        // its clients and destroys it. The field is then set to null, so later code sees no web
        // view.
        if (this.webView != null) {
            ViewParent parent = this.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.webView);
            }

            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.removeAllViews();
            this.webView.setWebChromeClient(null);
            this.webView.setWebViewClient(null);
            this.webView.destroy();
            this.webView = null;
        }

        // The parent's teardown runs only after the web view is gone.
        super.onDestroy();
    }


    @Override
    public void onResume() {
        ActivityTraceHelper.beginResume(BaseWebViewActivity.class.getName());
        // Cleared before notifying, so the page receives visible true.
        this.stopped = false;
        this.callWebViewVisible();
        super.onResume();
        ActivityTraceHelper.endResume();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().onActivityStart(BaseWebViewActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.endStart();
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.beginRestart(BaseWebViewActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.endRestart();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().onActivityStop(BaseWebViewActivity.class.getName());
        // Set before notifying, so the page receives visible false before the activity stops.
        this.stopped = true;
        this.callWebViewVisible();
        super.onStop();
    }

    private void showMoreMenu() {
        // Refresh is always listed; "open in other browser" is added only for shareable pages. The
        // chosen item is matched by comparing its title text with the string resources.
        List<SelectionDialog.SelectionItem> items = new ArrayList<>();
        items.add(new SelectionDialog.SelectionItem(getString(R.string.base_refresh), ""));
        if (urlShareable) {
            items.add(new SelectionDialog.SelectionItem(getString(R.string.base_open_in_other_browser), ""));
        }
        SelectionDialog selectionDialog = new SelectionDialog(this, R.style.BottomDialogThemeWithBgDim, items, (item, position) -> {
            if (item.getTitle().equals(getString(R.string.base_refresh))) {
                // Refresh reuses whatever click handler loadFailText carries.
                loadFailText.performClick();
            } else if (item.getTitle().equals(getString(R.string.base_open_in_other_browser))) {
                // Opens mUrl in an outside app through a VIEW intent with the BROWSABLE category;
                // if it cannot start, the failure is only logged.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mUrl));
                intent.addCategory("android.intent.category.BROWSABLE");

                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    Logz.tag("WebView").error(ex);
                }
            }
        });
        selectionDialog.show();
    }

    public void setLValueCallbackValue(Uri[] results) {
        // Does nothing when no chooser request is pending.
        if (filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(results);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press before passing it on to the default handling.
        ClickTracker.trackKeyDown(keyCode, BaseWebViewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
