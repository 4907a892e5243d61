package app.base.lib.sdk.webview;

import android.view.View;
import android.webkit.ValueCallback;

import com.dorvinia.lizhifm.sdk.webview.LWebSettings;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview2.HitTestResult;
import app.webview2.LWebChromeClient;
import app.webview2.ScrollListener;
import app.webview2.WebViewClientAdapter;

/**
 * The web core an LWebView runs on: the X5 WebView (X5WebViewWrapper) or the system WebView
 * (SystemWebViewWrapper). getView is the view placed in the LWebView.
 */
public interface IWebView {
    void addJavascriptInterface(Object object, String name);

    void setDebuggingEnabled(boolean enabled);

    boolean canGoBack();

    void clearCache(boolean includeDiskFiles);

    void clearFormData();

    void clearHistory();

    void clearMatches();

    void clearSslPreferences();

    void destroy();

    void removeAllViews();

    void clearDisappearingChildren();

    void setWebChromeClient(LWebView wv, LWebChromeClient client);

    void setScrollListener(ScrollListener scrollListener);

    void freeMemory();

    void removeJavascriptInterface(String name);

    void setWebViewClient(LWebView wv, WebViewClientAdapter client);

    int getContentHeight();

    HitTestResult getHitTestResult();

    String getOriginalUrl();

    float getScale();

    LWebSettings getSettings();

    String getUrl();

    View getView();

    void goBack();

    void setDownloadListener(LDownloadListener listener);

    void loadUrl(String url);

    void onPause();

    void onResume();

    void reload();

    void stopLoading();

    void evaluateJavascript(String script, ValueCallback<String> valueCallback);
}
