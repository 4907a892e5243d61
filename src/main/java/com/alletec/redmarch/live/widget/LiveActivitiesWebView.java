/*
 * Provides a web view for in-live activity pages that runs a bundled JavaScript bridge on each
 * page and receives the page's bridge calls. init sets up the settings and user agent, reads the
 * bridge script from assets (cached in a static soft reference shared by every instance), and
 * installs the clients. When a non-"lizhi" page finishes loading, the script is evaluated and
 * LizhiJSBridge._triggerEvents is fired once. That happens either from the evaluation callback or
 * from a 500 ms fallback, whichever runs first. Half a second later the page is marked injected
 * and gets a "visible" event. Navigations to "lizhi" URLs go to JsBridgeDispatcher instead of
 * loading.
 */
package com.alletec.redmarch.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import com.dorvinia.lizhifm.sdk.webview.LWebSettings;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import vendor.core.platform.sdk.utils.HandlerUtil;
import vendor.core.platform.sdk.utils.UserAgentInfo;
import vendor.core.platform.sdk.utils.TextUtil;
import vendor.core.platform.sdk.utils.IOUtil;
import vendor.core.platform.sdk.webview.HitTestResult;
import vendor.core.platform.sdk.webview.BaseWebChromeClient;
import vendor.core.platform.sdk.webview.WebRequest;
import app.platform.sdk.tools.common.ui.webview.BaseWebViewClient;
import base.utils.Logger;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import vendor.app.base.common.web.jsbridge.JsBridgeDispatcher;
import vendor.app.base.common.web.jsbridge.JsBridgeHost;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class LiveActivitiesWebView extends LWebView implements JsBridgeHost {
   /**
    * Used as the prefix of the warning logged when the bridge script comes from the cache.
    */
   public final String logTag = LiveActivitiesWebView.class.getSimpleName();
   public static final String LIZHI_SCHEME = "lizhi";
   /**
    * Shared by every instance; the runtime may clear it under memory pressure, and getLizhiJs then
    * reads the asset again.
    */
   public static SoftReference<String> lizhiJsCache;
   /**
    * Bridge script prefixed with "javascript:", read once per instance in init; empty or null
    * means no injection happens.
    */
   public String lizhiJs;
   /**
    * A single instance, so the same object can be posted as the fallback and later removed by the
    * script callback or by onDetachedFromWindow.
    */
   public Runnable triggerEventsRunnable = () -> {
      this.triggerJsEvents();
   };
   /**
    * Reset to false when a non-"lizhi" page starts, and set true 500 ms after events fire; while
    * true, onPageFinished skips injection.
    */
   public boolean injectedJs;
   /**
    * dispatchVisibleEvent sends the negation, so true is reported to the page as visible false.
    */
   public boolean activityState;


   public LiveActivitiesWebView(Context context) {
      super(context);
      // Every constructor runs the same setup after the base constructor.
      this.init();
   }

   public LiveActivitiesWebView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.init();
   }

   public LiveActivitiesWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);
      this.init();
   }

   @SuppressLint({"SetJavaScriptEnabled"})
   private void init() {
      this.setScrollBarStyle(0);
      this.setHorizontalScrollBarEnabled(false);
      this.setVerticalScrollBarEnabled(false);
      // The view starts hidden and transparent; nothing in this class makes it visible again.
      this.setVisibility(View.GONE);
      this.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
      // Any exception while configuring is logged, and setup still goes on to install the script
      // and clients.
      try {
         LWebSettings settings = this.getSettings();
         settings.setJavaScriptEnabled(true);
         settings.setCacheMode(2);
         settings.setDomStorageEnabled(false);
         settings.setSupportZoom(true);
         settings.setUseWideViewPort(true);
         settings.setDisplayZoomControls(true);
         settings.setDatabaseEnabled(false);
         Logger.tag("WebView").info("LiveActivitiesWebView WebView load config >> " + settings.toString());
         String userAgent = this.getSettings().getUserAgentString();
         if (!TextUtil.isEmpty(userAgent)) {
            // The app user agent is appended after the existing one with a space, or used alone
            // when the existing one is empty.
            this.getSettings().setUserAgentString(userAgent + " " + UserAgentInfo.appUserAgent);
            Logger.tag("WebView").info("LiveActivitiesWebView WebView load config setUserAgentString : " + userAgent + " " + UserAgentInfo.appUserAgent);
         } else {
            this.getSettings().setUserAgentString(UserAgentInfo.appUserAgent);
            Logger.tag("WebView").info("LiveActivitiesWebView WebView load config setUserAgentString : " + UserAgentInfo.appUserAgent);
         }
         // Remote debugging is turned on only on API 19 or higher and when the app's
         // ApplicationInfo.FLAG_DEBUGGABLE bit (value 2) is set.
         if (Build.VERSION.SDK_INT >= 19 && (this.getContext().getApplicationInfo().flags & 2) != 0) {
            setWebContentsDebuggingEnabled(true);
            Logger.tag("WebView").info("LiveActivitiesWebView WebView load config setWebContentsDebuggingEnabled(true)");
         }
      } catch (Exception exception) {
         Logger.tag("WebView").error(exception);
      }
      this.removeJavascriptInterface("searchBoxJavaBridge_");
      // Read here, before the clients are installed, so onPageFinished already has the script when
      // the first page ends.
      this.lizhiJs = this.getLizhiJs();
      this.setWebViewClient(new BaseWebViewClient() {
         public boolean shouldOverrideUrlLoading(LWebView view, WebRequest request) {
            // The request-based callback uses the URL-string variant below, so both paths follow
            // the same rules.
            return this.shouldOverrideUrlLoading(view, request.getUrl());
         }

         public void onPageStarted(LWebView view, String url, Bitmap bitmap) {
            try {
               // Bridge calls use the "lizhi" scheme and do not clear the flag, so they never
               // cause a second injection. A malformed URL makes URI.create throw; that is logged
               // and the flag is left as it was.
               if (!"lizhi".equals(URI.create(url).getScheme())) {
                  LiveActivitiesWebView.this.injectedJs = false;
               }
               Logger.tag("WebView").debug("LiveActivitiesWebView JSBridge onPageStarted mIsInjectJs = %s, url = %s", LiveActivitiesWebView.this.injectedJs, url);
            } catch (Exception exception) {
               Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", exception.toString());
            }

         }

         public void onPageFinished(LWebView view, String url) {
            try {
               // Injection needs three things: the page is not already injected, its scheme is not
               // "lizhi", and the script is non-empty.
               if (!LiveActivitiesWebView.this.injectedJs && !"lizhi".equals(URI.create(url).getScheme()) && !TextUtil.isEmpty(LiveActivitiesWebView.this.lizhiJs)) {
                  LiveActivitiesWebView.this.jsEventsPending = true;
                  LiveActivitiesWebView.this.runJavascript(LiveActivitiesWebView.this.lizhiJs, new ValueCallback<String>() {
                     public void onReceiveValue(String value) {
                        // The fallback is cancelled before events fire; in any case
                        // triggerJsEvents runs only once per injection, because of the
                        // jsEventsPending check.
                        HandlerUtil.handler.removeCallbacks(LiveActivitiesWebView.this.triggerEventsRunnable);
                        LiveActivitiesWebView.this.triggerJsEvents();
                     }
                  });
                  // trigger the events anyway if the script callback does not arrive in time
                  HandlerUtil.handler.postDelayed(LiveActivitiesWebView.this.triggerEventsRunnable, 500L);
               }
            } catch (Exception exception) {
               Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", exception.toString());
            }

         }

         public boolean shouldOverrideUrlLoading(LWebView view, String url) {
            HitTestResult hitTestResult = view.getHitTestResult();
            try {
               // "lizhi" URLs are handed to the dispatcher with this view as host, and loading
               // them is cancelled.
               if ("lizhi".equals(URI.create(url).getScheme())) {
                  JsBridgeDispatcher.handleUrl(LiveActivitiesWebView.this.getContext(), LiveActivitiesWebView.this, LiveActivitiesWebView.this, url);
                  return true;
               }
            } catch (Exception exception) {
               Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", exception.toString());
            }
            // File URLs are left to the web view's default handling.
            if (URLUtil.isFileUrl(url)) {
               Logger.tag("WebView").info("LiveActivitiesWebView url isFileUrl");
               return false;
            } else if (hitTestResult != null && hitTestResult.getType() != hitTestResult.getUnknownType() && URLUtil.isValidUrl(url)) {
               // A hit with a known type and a valid URL is taken over by this view; a null or
               // unknown hit test falls through to false.
               view.u(url);
               return true;
            } else {
               return false;
            }
         }
      });
      this.setWebChromeClient(new BaseWebChromeClient() {
         public void onProgressChanged(LWebView view, int progress) {
            // Below API 19, the page-complete progress of an injected page fires the bridge events
            // again.
            if (progress == 100 && LiveActivitiesWebView.this.injectedJs && Build.VERSION.SDK_INT < 19) {
               LiveActivitiesWebView.this.loadJavascript("javascript:LizhiJSBridge._triggerEvents()");
            }
         }

         public void onReceivedTitle(LWebView view, String title) {
            super.onReceivedTitle(view, title);
         }
      });
   }

   private String getLizhiJs() {
      SoftReference<String> softReference = lizhiJsCache;
      String js = null;
      if (softReference != null) {
         js = softReference.get();
         // A cache hit needs both a live reference and a non-blank string; otherwise the asset is
         // read again.
         if (!TextUtil.isBlank(js)) {
            Logger.tag("WebView").warn("%s getLizhiJs use cache jsbridge", this.logTag);
            return js;
         }
      }
      InputStream inputStream = null;
      try {
         inputStream = this.getContext().getAssets().open("js/lizhijs.js");
         js = "javascript:" + IOUtil.readString(inputStream);
      } catch (IOException e) {
         Logger.tag("WebView").error(e);
      } catch (OutOfMemoryError error) {
         // After an out-of-memory error js stays null, and that null is what gets cached and
         // returned.
         if (inputStream != null) {
            try {
               inputStream.reset();
            } catch (Exception exception) {
               Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", exception.toString());
            }
         }
      } finally {
         // The stream is closed after success, IOException or out-of-memory alike.
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", e.toString());
            }
         }
      }
      // The result is cached even when the read failed and js is null.
      lizhiJsCache = new SoftReference<>(js);
      return js;
   }

   public void dispatchVisibleEvent() {
      try {
         JSONObject json = new JSONObject();
         json.put("visible", !this.activityState);
         // Calls the bridge's named-event trigger with the event name "visible" and the JSON
         // object as its argument.
         this.loadJavascript("javascript:LizhiJSBridge._triggerEventsByNameAndArg('visible'," + JsonUtils2.stringify(json) + ")");
      } catch (JSONException jsonException) {
         Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", jsonException.toString());
      }
   }

   /**
    * Does the same teardown as releaseWebView, then destroys the view after the zoom controls
    * timeout plus 1000 ms; for example, a 3000 ms timeout gives 4000 ms.
    */
   public void releaseDelayed() {
      try {
         this.stopLoading();
         this.onPause();
         this.u("about:blank");
         this.getSettings().setBuiltInZoomControls(true);
         this.setVisibility(View.GONE);
         ViewParent parent = this.getParent();
         // Detaches from the parent only when attached, so calling this more than once does not
         // fail.
         if (parent != null) {
            ((ViewGroup) parent).removeView(this);
         }
         HandlerUtil.handler.postDelayed(new Runnable() {
            public void run() {
               LiveActivitiesWebView.this.destroy();
            }
         }, ViewConfiguration.getZoomControlsTimeout() + 1000L);
      } catch (Exception exception) {
         Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", exception.toString());
      }
   }

   /**
    * Leaves the view undestroyed; unlike releaseDelayed, no destroy call is scheduled.
    */
   public void releaseWebView() {
      try {
         this.stopLoading();
         this.onPause();
         this.u("about:blank");
         this.getSettings().setBuiltInZoomControls(true);
         this.setVisibility(View.GONE);
         ViewParent parent = this.getParent();
         if (parent != null) {
            ((ViewGroup) parent).removeView(this);
         }
      } catch (Exception exception) {
         Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", exception.toString());
      }
   }

   @Override
   public void runJavascript(String script, ValueCallback<String> valueCallback) {
      try {
         // A failure is only logged and the callback may never run; the 500 ms fallback in
         // onPageFinished covers that case.
         this.evaluateJavascript(script, valueCallback);
      } catch (Exception exception) {
         Logger.tag("WebView").warn("LiveActivitiesWebView occur exception, e=%s", exception.toString());
      }
   }

   @Override
   public void loadJavascript(String script) {
      // No callback is wanted, so results of scripts sent this way are dropped.
      this.runJavascript(script, null);
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Cancels a pending fallback so it cannot fire after the view leaves its window.
      HandlerUtil.handler.removeCallbacks(this.triggerEventsRunnable);
   }

   public void setActivityState(boolean state) {
      this.activityState = state;
   }

   @Override
   public void triggerJsEvents() {
      // Clearing the flag first makes a second call, from the callback or the fallback, do
      // nothing.
      if (this.jsEventsPending) {
         this.jsEventsPending = false;
         this.loadJavascript("javascript:LizhiJSBridge._triggerEvents()");
         // Posted on the view and not on HandlerUtil.handler; onDetachedFromWindow removes only
         // triggerEventsRunnable, not this runnable.
         this.postDelayed(new Runnable() {
            public void run() {
               LiveActivitiesWebView.this.injectedJs = true;
               LiveActivitiesWebView.this.dispatchVisibleEvent();
            }
         }, 500L);
      }

   }
}
