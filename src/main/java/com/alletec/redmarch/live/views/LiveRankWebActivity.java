/*
 * Shows a web page as a bottom panel in a see-through window. The content area's height comes from
 * the screen size or a passed dp value, the web view is clipped to rounded corners, and a tap on
 * the blank area closes it. onCreate sets the layout and lets the web view superclass run, then
 * makes the window transparent and calls initView. Panel type, corner radius, height ratio and
 * height come from route extras. For the animated type, a dim window background is added after a
 * delay and removed on finish.
 */
package com.alletec.redmarch.live.views;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.webview.JSWebViewActivity;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.apm.engine.TraceManager;
import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;
import app.ui.view.ViewUtils;
import base.utils.display.DensityUtils;
import app.notice.RoundOutlineProvider;
import util.log.Logger2;

@Keep2
@Route(path = "/live/rankWebView")
@SensorsDataAutoTrackAppViewScreenUrl(url = "/live/rankWebView")
public class LiveRankWebActivity extends JSWebViewActivity {
    public static final String TAG = "LiveRankWebActivity";

    /**
     * Panel types: the animated type adds a delayed dim window background and scales a passed
     * height by screen width.
     */
    public static final int PANEL_TYPE_NORMAL = 0;
    public static final int PANEL_TYPE_ANIMATED = 1;

    public TraceContext _nbs_trace;

    @Autowired(name = "panelType")
    public int mPanelType;

    @Autowired(name = "cornerRadius")
    public int mCornerRadius = 0;

    @Autowired(name = "heightRatio")
    public double heightRatio = 0.4;

    @Autowired(name = "AndroidHeight")
    public int heightDp = 0;

    public RelativeLayout contentLayout;
    public View blankView;

    private void initView() {
        contentLayout = findViewById(R.id.layout_content);
        blankView = findViewById(R.id.blank_view);
        // 延迟设置半透明窗口背景
        if (mPanelType == LiveRankWebActivity.PANEL_TYPE_ANIMATED) {
            // Posted on the animation timeline with a 400 ms delay, so the 50% black window
            // background appears only after that delay.
            contentLayout.postOnAnimationDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setBackgroundDrawableResource(R.color.black_50);
                    }
                }
            }, 400);
        }
        if (blankView != null) {
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // 调整高度
        Intent intent = getIntent();
        if (contentLayout != null && intent != null) {
            Logz.tag("tab_mod_action").logFormat("heightRatio: %f, cornerRadius: %d", heightRatio, mCornerRadius);
            final int height = ViewUtils.getScreenRealHeight(this);
            // With a 2000 px screen and the default 0.4 ratio, the height is 800 px. A nonpositive
            // screen height or an out-of-range ratio leaves the layout height unchanged, even when
            // heightDp is set.
            if (height > 0 && heightRatio > 0 && heightRatio <= 1) {
                int targetHeight = (int) (height * heightRatio);
                if (heightDp != 0)  // 外部传入高度生效
                    targetHeight = ViewUtils.dpToPx(heightDp);

                // For the animated type, the dp value is read as units of a 375-wide design and
                // scaled to the screen width, replacing the plain dp conversion.
                if (mPanelType == LiveRankWebActivity.PANEL_TYPE_ANIMATED && heightDp != 0) {
                    int width = DensityUtils.getScreenWidth(LiveRankWebActivity.this);
                    // Multiplied before dividing, so integer division does not truncate early. For
                    // example, 300 * 1080 / 375 = 864.
                    targetHeight = heightDp * width / 375;
                }

                ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                if (params != null) {
                    params.height = targetHeight;
                    contentLayout.setLayoutParams(params);
                }
            }
        }

        // 调整圆角
        Logz.tag("tab_mod_action").logFormat("corner radius: %d", mCornerRadius);

        applyCornerRadius(mCornerRadius);
    }

    /**
     * 给两个关键的UI控件设置背景和圆角
     * @param cornerRadius       最外层的圆角和背景设置
     */
    private void applyCornerRadius(int cornerRadius) {
        // The radius arrives in dp and is converted to pixels for the outline.
        int radius = ViewUtils.dpToPx(cornerRadius);
        // The web view's background is made transparent and its drawable alpha set to zero, so the
        // rounded outline and the window behind it show through.
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        Drawable background = webView.getBackground();
        if (background != null) {
            Logger2.log("setStyleFlag WebViewTransParent background.setAlpha(0);");
            background.setAlpha(0);
        }
        else {
            Logz.tag("WebView").log("setStyleFlag WebViewTransParent background is null");
        }

        contentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Outline clipping is only applied from Lollipop on, so older versions get transparent
        // backgrounds without rounded corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webView != null) {
                RoundOutlineProvider provider = new RoundOutlineProvider(radius);
                webView.setOutlineProvider(provider);
                webView.setClipToOutline(true);
            }
        }
    }

    private void setTransparentWindow() {

        // Lays content out behind the status and navigation bars, with a transparent status bar
        // and an opaque black navigation bar; below API 21 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flag);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
            window.setNavigationBarColor(0xff000000);
        }
    }

    /**
     * Call this to close current activity
     */
    @Override
    public void finish() {
        if (contentLayout != null) {
            // Before closing, the content background is cleared, and for the animated type the
            // window background is also cleared on the next animation frame.
            contentLayout.setBackgroundResource(R.color.transparent);
            // 动画主动取消占位，动画结束将Dialog背景颜色去除
            if (mPanelType == LiveRankWebActivity.PANEL_TYPE_ANIMATED) {
                contentLayout.postOnAnimation(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= 21) {
                            getWindow().setBackgroundDrawableResource(R.color.transparent);
                        }
                    }
                });
            }
        }
        super.finish();
        // Set after super.finish so this close uses the top-to-bottom exit transition.
        overridePendingTransition(R.anim.enter_bottomtotop, R.anim.exit_toptobottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        ActivityTrace.beginCreate(LiveRankWebActivity.class.getName());
        overridePendingTransition(R.anim.enter_bottomtotop, R.anim.exit_toptobottom);
        // The layout is set before super.onCreate, and initView runs only after the superclass has
        // finished creating.
        setContentView(R.layout.live_rank_web_activity);

        super.onCreate(savedInstanceState);
        setTransparentWindow();
        initView();

        ActivityTraceHelper.endCreate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        ClickTracker.trackKeyDown(keyCode, LiveRankWebActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {

        // The lifecycle overrides wrap the superclass call between trace begin and end calls, so
        // the recorded span includes the superclass work.
        ActivityTraceHelper.beginRestart(LiveRankWebActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.endRestart();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.beginResume(LiveRankWebActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.endResume();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().onActivityStart(LiveRankWebActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.endStart();
    }

    @Override
    public void onStop() {
        // Stop only records the event before the superclass call, with no matching end call.
        TraceManager.getInstance().onActivityStop(LiveRankWebActivity.class.getName());
        super.onStop();
    }
}
