/*
 * Hosts an authorization page in a web view and turns its final redirect into an activity result.
 * intentFor packs the start URL into the intent. onCreate inflates the layout, binds the header,
 * web view and progress bar fields, hands the URL to the web view and then installs the listeners.
 * The web view client checks each navigation. A redirect carrying a code query parameter finishes
 * with RESULT_OK and the code under "authorize_code", a URL containing "error" finishes with
 * RESULT_CANCELED, and any other URL loads normally.
 */
package com.dorvinia.lizhifm.share.douban.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.sdk.webview.LWebView;
import com.dorvinia.lizhifm.share.base.activities.BaseAuthorizeActivity;
import com.alletec.redmarch.common.webview.ProgressWebView;
import com.dorvinia.lizhifm.share.base.views.SimpleHeader;
import com.dorvinia.lizhifm.share.douban.R;

import app.platform.sdk.tools.common.ui.webview.BaseWebViewClient;
import app.webview2.SslErrorInfo;
import app.webview2.SslErrorHandler2;
import app.sdk.ClickTracker;

public class DouBanAuthorize extends BaseAuthorizeActivity {

    /**
     * Extra key shared by intentFor, which writes the start URL, and onCreate, which reads it
     * back; a missing extra yields a null URL.
     */
    public static final String LOAD_URL = "load_url";

    public SimpleHeader header;
    public ProgressWebView webView;
    public ProgressBar progressBar;

    public static Intent intentFor(Context c, String loadUrl) {
        Intent i = new Intent(c, DouBanAuthorize.class);
        i.putExtra(LOAD_URL, loadUrl);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize);
        // These lookups must come before setupViews, which dereferences all three fields.
        header = (SimpleHeader) findViewById(R.id.header);
        webView = (ProgressWebView) findViewById(R.id.authorize_webview);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        String loadUrl = getIntent().getStringExtra(LOAD_URL);
        webView.u(loadUrl);
        setupViews();
    }

    private void setupViews() {
        header.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tracker enter and exit calls wrap the back navigation, and the click is then
                // reported to the analytics helper.
                ClickTracker.onClickEnter(v, this);
                onBackPressed();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        webView.bindProgressBar(progressBar, true);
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
                // A URL with a "code" query parameter counts as the success redirect. It is tested
                // before "error", so a URL holding both counts as success.
                Uri uri = Uri.parse(url);
                // The code is the value of the "code" query parameter
                String authorizeCode = uri.isHierarchical() ? uri.getQueryParameter("code") : null;
                // For example, a redirect ending in ?code=XYZ&state=1 yields XYZ; a
                // non-hierarchical URI gets a null code and falls through to the error check.
                if (authorizeCode != null) {
                    Intent authorizeCodeIntent = new Intent();
                    authorizeCodeIntent.putExtra("authorize_code", authorizeCode);
                    // The result is set before finish so that it is the one delivered back, and
                    // returning true keeps the web view from loading the redirect.
                    setResult(Activity.RESULT_OK, authorizeCodeIntent);
                    finish();
                    return true;
                } else if (url.contains("error")) {
                    // The match is a substring anywhere in the URL, so an "error" in the path or
                    // in a parameter such as error=access_denied both cancel.
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return true;
                }
                // Any other URL is left for the web view to load itself.
                return false;
            }
        });
    }
}
