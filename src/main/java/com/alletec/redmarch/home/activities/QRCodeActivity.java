/*
 * Scans a QR code with the camera and sends its text either to an in-app action or to a web page.
 * onCreate sets up the layout and the header, then asks for the camera permission. The
 * onTagsChanged callback builds the reader view and starts it scanning, while onTagsResult shows
 * an error guide instead. Each decoded text goes from onQRCodeRead to handleQrContent, which
 * parses it as a URL. A clientaction query parameter holding JSON opens that action; otherwise the
 * raw text opens in the web view. resultHandled stops further reads from acting once one has
 * succeeded, and onResume and onPause restart or stop scanning once the reader exists.
 */
package com.alletec.redmarch.home.activities;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.base.models.bean.action.Action;
import com.alletec.redmarch.common.ui.activity.ReqPermissionActivity;
import com.alletec.redmarch.common.webview.Header;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.views.widget.qrcodereaderview.QRCodeReaderView;

import androidx.annotation.NonNull;

import app.util.StatusBarUtils;
import app.util.DeviceUtils;
import app.util.ToastUtils;
import app.navigation.api.NavigationHelper;
import app.action.ActionEngine;
import app.tags.TagHolder;
import common.util.StringUtils;
import app.lib.modules.util.common.IntentBuilder;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页首页扫二维码
 */
@Route(path = "/home/QRCode")
@SensorsDataAutoTrackAppViewScreenUrl(url = "/mine/QRCode")
@Keep2
public class QRCodeActivity extends ReqPermissionActivity implements QRCodeReaderView.OnQRCodeReadListener {
    public final static String TAG = "QRCodeActivity";

    /**
     * Serves two purposes: it is an accepted URL scheme, and it is the name of the query parameter
     * whose value carries the encoded action JSON.
     */
    public final static String CLIENT_ACTION_KEY = "clientaction";
    public Header headerView;
    public ViewGroup cameraLayout;
    public TextView tipsView;
    public QRCodeReaderView readerView;
    public TraceContext _nbs_trace;
    /**
     * Set once a scan has been acted on. Later decodes that arrive before finish completes then do
     * nothing, so they open no further screens.
     */
    public boolean resultHandled = false;

    public QRCodeActivity() {
    }

    private void initView() {
        this.headerView = (Header) this.findViewById(R.id.header);
        this.cameraLayout = (ViewGroup) this.findViewById(R.id.qr_camera_layout);
        this.tipsView = (TextView) this.findViewById(R.id.qr_tips);
    }

    /**
     * Builds an explicit intent for this activity; no extras are added here.
     */
    public static Intent intentFor(Context context) {
        return (new IntentBuilder(context, QRCodeActivity.class)).build();
    }

    /**
     * 扫描二维码后解析该二维码的内容，通过内容获取信息
     */
    private boolean handleQrContent(String url) {

        // Empty text is rejected at once, which makes onQRCodeRead show the error toast.
        if (StringUtils.isEmpty(url)) {
            return false;
        } else {
            // The handler is passed only so that the URL constructor accepts schemes with no
            // built-in handler, such as clientaction. A malformed string leaves targetUrl null,
            // and the method ends in false.
            URL targetUrl = null;
            try {
                // 仅用于解析地址，不打开连接
                targetUrl = new URL(null, url, new URLStreamHandler() {
                    @Override
                    public URLConnection openConnection(URL u) throws IOException {
                        return null;
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (targetUrl != null) {
                if (!targetUrl.getProtocol().equals("http") && !targetUrl.getProtocol().equals("https")) {
                    if (!targetUrl.getProtocol().equals(CLIENT_ACTION_KEY)) {
                        return false;
                    }
                }
                // Any exception thrown while parsing the query or opening the action lands in the
                // outer catch. That returns false rather than falling through to the web view.
                try {
                    Map<String, String> query = StringUtils.parseQuery(targetUrl.getQuery());
                    if (query.containsKey(CLIENT_ACTION_KEY)) {
                        String clientAction = query.get(CLIENT_ACTION_KEY);
                        JSONObject jsonObject = null;

                        try {
                            // The parameter value is percent-decoded before JSON parsing. A value
                            // that does not parse leaves jsonObject null and returns false.
                            jsonObject = new JSONObject(URLDecoder.decode(clientAction));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (jsonObject != null) {
                            Action openAction = null;

                            try {
                                openAction = Action.parseJson(jsonObject, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (openAction == null) {
                                return false;
                            } else {
                                // Opens the action with this activity as its context and an empty
                                // title. Returning true makes onQRCodeRead finish the activity.
                                ActionEngine.getInstance().openWithTitle(openAction, this, "");
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }

                // 跳转WebView
                NavigationHelper.navigateWithValue("/common/webView", "url", url);
                return true;
            } else {
                return false;
            }
        }
    }

    private void initHeaderListener() {
        this.headerView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                QRCodeActivity.this.finish();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /*
    创建二维码扫描视图，加入布局并开始扫描
     */
    private void initReader() {
        // Runs only from the permission callback, so readerView stays null until then. onResume
        // and onPause check for that null.
        QRCodeReaderView view = this.readerView = new QRCodeReaderView(this);
        this.cameraLayout.addView(view);
        this.readerView.setQRDecodingEnabled(true);
        this.readerView.setAutofocusInterval(1000L);
        this.readerView.setTorchEnabled(true);
        this.readerView.startCamera();
        this.readerView.setOnQRCodeReadListener(this);
        // These hints ask ZXing to try harder and to look for QR codes only. They are set before
        // scanning starts.
        HashMap<DecodeHintType, Object> hintMap = new HashMap();
        hintMap.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, BarcodeFormat.QR_CODE);
        this.readerView.setDecodeHints(hintMap);
        this.readerView.startScanning();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and onCreateEnd is the last call, so the whole
        // setup is measured.
        ActivityTrace.startTracing(QRCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        StatusBarUtils.init(this);
        StatusBarUtils.setColor(this, R.color.white);
        this.setContentView(R.layout.home_activity_qr_code);
        if (DeviceUtils.isHuaweiLargeScreen(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initView must run before the permission request, because onCameraOpenFailed writes to
        // tipsView.
        this.initView();
        this.initHeaderListener();
        this.requestPermissions(new TagHolder() {
            @Override
            public void onTagsChanged(int requestCode, @NonNull String[] tags) {
                QRCodeActivity.this.initReader();
            }

            @Override
            public void onTagsResult(int requestCode, @NonNull String[] allTags, @NonNull List<String> tagsSuccess, @NonNull List<String> tagsFailed, @NonNull List<String> tagsShouldShow) {
                QRCodeActivity.this.onCameraOpenFailed();
            }
        }, new String[]{"android.permission.CAMERA"});
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(QRCodeActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(QRCodeActivity.class.getName());
        super.onResume();
        // readerView is still null before the permission callback creates it, so an early resume
        // skips this step.
        if (this.readerView != null) {
            this.readerView.startScanning();
        }
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.readerView != null) {
            this.readerView.stopScanning();
        }
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(QRCodeActivity.class.getName());
        super.onStop();
    }

    /**
     *  判断是否是有效且有解析信息的二维码，如果不是则提示错误
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        // After one success, later reads are ignored. A failed read shows a toast and leaves
        // scanning running, so the same bad code can show the toast again on the next decode.
        if (!this.resultHandled) {
            if (this.handleQrContent(text)) {
                this.resultHandled = true;
                this.finish();
            } else {
                ToastUtils.showLongToast(this, R.string.home_qr_code_error_toast);
            }

        }
    }

    @Override
    public void onCameraOpenFailed() {
        // Only the tip text changes and no reader is created, so the scan calls in the lifecycle
        // methods stay skipped.
        this.tipsView.setText(R.string.home_qr_code_error_guide);
    }


    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(QRCodeActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, QRCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
