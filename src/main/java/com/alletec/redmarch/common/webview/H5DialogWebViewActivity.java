/*
 * Shows a web page in a sized, positioned box inside a full-screen activity whose system bars are
 * made transparent, so it looks like a dialog. Callers get the intent from intentFor, which sets
 * the static sIsShowing flag so that only one such dialog is launched at a time. finish and
 * onDestroy clear that flag. onCreate reads size, alignment and style extras and applies them in a
 * fixed order: gravity, style bits, system bars, then size. A registered EventBus subscriber and a
 * public pay-result method forward login and payment results to the page as JavaScript events.
 */
package com.alletec.redmarch.common.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import app.apm.engine.TraceManager;
import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.widget.RoundLayout;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebSettings;

import live.event.LoginEvent;
import app.util.StatusBarUtils;
import app.lib.modules.util.common.IntentBuilder;
import common.util.StringUtils;
import base.utils.display.DensityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@SensorsDataAutoTrackAppViewScreenUrl(url = "/common/h5DialogWebView")
@Route(path = "/common/h5DialogWebView")
@Keep2
public class H5DialogWebViewActivity extends JSWebViewActivity {

    /**
     * Extra keys. They match the Autowired names below and the keys onCreate reads.
     */
    public static final String WIDTH = "width";
    public static final String ASPECT = "aspect";
    public static final String ALIGN = "align";
    public static final String STYLE_FLAG = "styleFlag";

    /**
     * Static, so it is shared by all instances in the process. It is set when an intent is built,
     * not when the activity starts, and cleared only by finish or onDestroy.
     */
    public static boolean sIsShowing = false;

    public TraceContext _nbs_trace;

    /**
     * Bound in onCreate after super.onCreate. These are null before that.
     */
    public RoundLayout webviewContainer;
    public View closeButton;
    public RelativeLayout packetAspectLayout;

    /**
     * Fraction of screen width given to the box. For example, 0.9 of a 1080 px screen is 972 px.
     */
    @Autowired(name = "width")
    public double mWidth = 0.9;
    /**
     * Width divided by height of the page area. Height is width / aspect plus 50dp.
     */
    @Autowired(name = "aspect")
    public double mAspect = 0.75;
    /**
     * Any other value leaves the gravity of the new layout params unset.
     */
    @Autowired(name = "align")
    public int mAlign = 0;  // 0-center; 1-bottom; 2-top.
    /**
     * Bit mask: 1 hides the close button, 2 lets a tap outside close the dialog, 4 makes the web
     * view transparent. For example, 3 applies the first two.
     */
    @Autowired(name = "styleFlag")
    public int styleFlag = 0;

    /**
     * Returns null while a dialog is flagged as showing, so callers must check before starting it.
     * Otherwise it raises the flag and packs every layout option plus "url" and "showProgress".
     */
    public static Intent intentFor(Context context, String url, double width, double aspect, int styleFlag, int align, boolean showProgress) {
        if (sIsShowing) {
            return null;
        }
        sIsShowing = true;
        IntentBuilder builder = new IntentBuilder(context, H5DialogWebViewActivity.class);
        builder.putString("url", url);
        builder.putDouble(WIDTH, width);
        builder.putInt(ALIGN, align);
        builder.putDouble(ASPECT, aspect);
        builder.putInt(STYLE_FLAG, styleFlag);
        builder.putBoolean("showProgress", showProgress);
        return builder.build();
    }

    /**
     * Omits width, aspect and align, so onCreate falls back to 0.9, 0.75 and centered.
     */
    public static Intent intentFor(Context context, String url, int styleFlag, boolean showProgress) {
        if (sIsShowing) {
            return null;
        }
        sIsShowing = true;
        IntentBuilder builder = new IntentBuilder(context, H5DialogWebViewActivity.class);
        builder.putString("url", url);
        builder.putInt(STYLE_FLAG, styleFlag);
        builder.putBoolean("showProgress", showProgress);
        return builder.build();
    }


    @Override
    public void finish() {
        super.finish();
        // Clearing the flag lets the next intentFor call succeed. Zero animations make the exit
        // instant, matching the zero-animation entry in onCreate.
        sIsShowing = false;
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startTracing(H5DialogWebViewActivity.class.getName());
        overridePendingTransition(0, 0);
        // The layout is handed over before super.onCreate, and views are looked up only after it
        // returns.
        setContentLayout(R.layout.common_h5_dialog_webview_activity);
        super.onCreate(savedInstanceState);

        StatusBarUtils.init(this);

        packetAspectLayout = (RelativeLayout) findViewById(R.id.rl_packet_aspect);
        closeButton = findViewById(R.id.close_tv);
        webviewContainer = (RoundLayout) findViewById(R.id.webview_container);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                finish();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Re-reads the extras with the same literal defaults as the field initializers. Absent
        // extras therefore give 0.9, 0.75, style 0 and center.
        mWidth = getIntent().getDoubleExtra(WIDTH, 0.9);
        mAspect = getIntent().getDoubleExtra(ASPECT, 0.75);
        styleFlag = getIntent().getIntExtra(STYLE_FLAG, 0);
        mAlign = getIntent().getIntExtra(ALIGN, 0);
        // Order matters. applyLayoutGravity installs fresh full-screen params that applyAspectSize
        // then resizes while keeping the gravity. applyStyleFlags may hide the close button, and
        // that decides whether applyAspectSize reserves room for it.
        applyLayoutGravity();
        applyStyleFlags();
        applyTransparentSystemBars(); //系统状态栏、导航栏透明样式设置
        applyAspectSize(mWidth, mAspect);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cleared here for destruction paths that skip finish. Unregistering stops the bus
        // from holding and calling a destroyed activity.
        sIsShowing = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread. It sends an empty JSON object as the "user:login" payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        JSONObject jsonObj = new JSONObject();
        webView.triggerJsEvent("user:login", JsonUtils2.toString(jsonObj));
        Logz.tag("WebView").info("H5DialogWebViewActivity triggerEvents('user:login').");
    }

    /**
     * Sends nothing when orderId is 0 or udid is empty. For example, (true, 123, "abc") sends
     * status "success", orderId "123" as a string, and udid "abc". A JSONException is only logged.
     */
    public void triggerPayFinishJs(boolean success, long orderId, String udid) {
        if (orderId != 0 && !StringUtils.isEmpty(udid)) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("status", success ? "success" : "failed")
                        .put("orderId", orderId + "")
                        .put("udid", udid);
                if (webView != null) {
                    webView.triggerJsEvent("payFinish", JsonUtils2.toString(jsonObj));
                }
            } catch (JSONException e) {
                Logz.tag("WebView").error("H5DialogWebViewActivity occur exception, e=%s", e.toString());
            }
        }
    }

    /**
     * Applies the base settings first, then overrides them. An exception at any step skips the
     * remaining settings and is only logged.
     */
    @Override
    public void configureWebSettings() {
        super.configureWebSettings();
        try {
            // set webview settings
            LWebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);

            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAllowFileAccess(false);

            webSettings.setLayoutAlgorithm(LWebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webSettings.setSupportZoom(true);

            webSettings.setBuiltInZoomControls(false);

            if (webView != null) {
                webView.setHorizontalScrollBarEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
            }

            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);

            webSettings.setDatabaseEnabled(true);

            // On API 19 and above, page media may start without a user tap.
            if (Build.VERSION.SDK_INT >= 19) {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
            Logz.tag("WebView").info("H5DialogWebViewActivity WebView load config >> " + webSettings.toString());
        } catch (Exception e) {
            Logz.tag("WebView").error("H5DialogWebViewActivity WebView load config occur exception, e=%s", e.toString());
        }
    }

    private void applyLayoutGravity() {
        // Width and height are set to the full screen here. applyAspectSize later replaces them,
        // and gravity is the part that survives; mAlign 1 puts the box at bottom center.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = DensityUtils.getScreenWidth(this);
        params.height = DensityUtils.getScreenHeight(this);
        if (mAlign == 1) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // bottom
        } else if (mAlign == 2) {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; // top
        } else if (mAlign == 0) {
            params.gravity = Gravity.CENTER; // 中间
        }
        packetAspectLayout.setLayoutParams(params);
    }

    private void applyStyleFlags() {
        // Zero or negative values skip every bit.
        if (styleFlag > 0) {
            // bit 1: hide the close button
            if ((styleFlag & 1) == 1) {
                Logz.log("setStyleFlag NoCloseButton ");
                closeButton.setVisibility(View.GONE);
            }

            // bit 2: a tap outside the dialog closes it
            if ((styleFlag & 2) == 2) {
                Logz.log("setStyleFlag TouchOutSideToClose ");
                // The listener sits on the parent, so only taps that reach the parent rather than
                // a child close the activity.
                if (packetAspectLayout != null && packetAspectLayout.getParent() != null) {
                    ((ViewGroup) packetAspectLayout.getParent()).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            ClickTracker.onClickEnter(v, this);
                            finish();
                            ClickTracker.onClickExit();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
            //set webView transparent
            if ((styleFlag & 4) == 4) {
                Logz.log("setStyleFlag WebViewTransParent ");
                webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                webviewContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                webviewContainer.setRoundLayoutRadius(0);
                Drawable background = webView.getBackground();
                if (background != null) {
                    Logz.log("setStyleFlag WebViewTransParent background.setAlpha(0);");
                    background.setAlpha(0);
                } else {
                    Logz.tag("WebView").debug("setStyleFlag WebViewTransParent background is null");
                }
            }

        }
    }

    private void applyAspectSize(double widthFactor, double aspect) {
        // Skipped when the layout is missing or either factor is zero or negative. The full-screen
        // params from applyLayoutGravity then stay.
        if (packetAspectLayout != null && widthFactor > 0 && aspect > 0) {
            int width = (int) (DensityUtils.getScreenWidth(this) * widthFactor);
            // Example: a 1080 px screen at 0.9 gives 972 px. 972 / 0.75 = 1296 px, plus 50dp
            // converted to pixels.
            int height = (int) (width / aspect) + DensityUtils.dpToPx(50); //固定加高50dp
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) packetAspectLayout.getLayoutParams();
            // Falls back to new params only when none are set. In onCreate, applyLayoutGravity has
            // already set them.
            if (params == null) {
                params = new FrameLayout.LayoutParams(width, height);
            }
            params.width = width;
            params.height = height;
            int screenHeight = DensityUtils.getScreenHeight(this);
            int titleHeight = 0;
            // Room is reserved for the close button only while it is visible. Style bit 1 makes
            // this 0.
            if (closeButton.getVisibility() != View.GONE) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                // Not laid out yet in onCreate, so the button is measured against its layout height.
                closeButton.measure(unspecified, ViewGroup.getChildMeasureSpec(unspecified, 0, closeButton.getLayoutParams().height));
                titleHeight = closeButton.getMeasuredHeight();
            }
            // Caps the box so the box plus the close button fit the screen. For example, aspect
            // 0.5 on a 1920 px screen asks for 1944 px plus 50dp, so height becomes 1920 minus the
            // button height. Width is kept, so the aspect is no longer exact.
            if (height + titleHeight > screenHeight) {
                params.height = screenHeight - titleHeight;
            }
            packetAspectLayout.setLayoutParams(params);
        }
    }

    /**
     * 系统状态栏、导航栏透明样式
     */
    private void applyTransparentSystemBars() {
        // Below API 21 the window keeps its default bars. Above it, content is laid out under both
        // bars, with the status bar clear and the navigation bar black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.BLACK);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key, then leaves all handling, including back, to the base class.
        ClickTracker.onKeyDownAction(keyCode, H5DialogWebViewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end hooks bracket the super call so the trace covers the base class's
        // work.
        ActivityTraceHelper.onRestartBegin(H5DialogWebViewActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(H5DialogWebViewActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // onStart and onStop report to TraceManager before the super call. Only onStart has an end
        // hook.
        TraceManager.getInstance().activityStarted(H5DialogWebViewActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(H5DialogWebViewActivity.class.getName());
        super.onStop();
    }
}
