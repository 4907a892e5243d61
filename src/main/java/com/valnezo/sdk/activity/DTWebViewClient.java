/*
 * Drives the WebView of the promotion page. It titles the toolbar from each finished page, reports
 * open success or failure for the initial URL, and handles every link click itself. http and https
 * links load in the same WebView, and any other scheme goes to AppLauncher with a page_openapp
 * event. The failure flag lives on DTWebViewActivity and is reached through its static accessors.
 */
package com.valnezo.sdk.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.util.AppLauncher;
import com.valnezo.sdk.util.EventTracker;

import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import app.sdk.util.Keep2;

@Keep2
public class DTWebViewClient extends NBSWebViewClient {
    public final DTWebViewActivity activity;

    public final String promotionGuid;

    public final String promotionRootId;

    /**
     * Holds the URL the activity was opened with, despite its name. onReceivedError compares
     * failing URLs against it.
     */
    public final String errorDescription;

    public DTWebViewClient(DTWebViewActivity activity, String promotionGuid, String promotionRootId, String url) {
        super();
        this.activity = activity;
        this.promotionGuid = promotionGuid;
        this.promotionRootId = promotionRootId;
        this.errorDescription = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DTWebViewActivity.getToolbar(activity).titleView.setText(view.getTitle());
        super.onPageFinished(view, url);
        // open_suc is reported on each finished page until the initial URL has failed, since the
        // flag is never cleared.
        if (!DTWebViewActivity.isLoadFailed(activity)) {
            ValnezoSdk.reportPromotionEvent(promotionGuid, "open_suc", "page", null, promotionRootId);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null) {
            if (url.matches("^https?://.*")) {
                view.loadUrl(url);
            } else {
                AppLauncher.launch(activity,
                        url, promotionGuid, promotionRootId);
                EventTracker.track(promotionGuid, "page_openapp", null, promotionRootId);
            }
        }
        // Always returns true, so the WebView never navigates by itself. A null url is consumed
        // with no action.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme != null) {
                // The match is case-sensitive and checks only the scheme. "https" loads in place,
                // while "HTTPS" or "myapp" go to AppLauncher.
                if (scheme.matches("^https?$")) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    AppLauncher.launch(activity,
                            request.getUrl().toString(), promotionGuid, promotionRootId);
                    EventTracker.track(promotionGuid, "page_openapp", null, promotionRootId);
                }
            }
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only a failure of the initial URL counts. Errors for sub-resources or later links leave
        // the flag and the reports untouched.
        if (TextUtils.equals(failingUrl, errorDescription)) {
            DTWebViewActivity.setLoadFailed(activity, true);
            ValnezoSdk.reportPromotionEvent(promotionGuid, "open_fail", "page", null, promotionRootId);
        }
    }
}
