/*
 * Demo screen that sends sample content to the share SDK for platform code 3, which is also the
 * code passed to LzShareManager.openAppUI. onCreate inflates the layout, wires the open-app
 * button, then calls five setup methods, each attaching a click listener. Each listener fills one
 * Facebook bean, passes it to a ShareBuilder with its own content-type code, and shares from this
 * activity. Each share uses the same callback, which logs the outcome and shows a toast. Lifecycle
 * overrides bracket the super calls with ActivityTrace, ActivityTraceHelper or TraceManager hooks,
 * and every click handler sits between ClickTracker enter and exit calls.
 */
package com.zentezo.component.share.demo.test;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zentezo.component.share.demo.R;
import com.zentezo.component.share.lzsharebase.interfaces.OnShareCallback;
import com.zentezo.component.share.lzsharesdk.LzShareManager;
import com.zentezo.component.share.sharesdk.facebook.bean.FacebookImageBean;
import com.zentezo.component.share.sharesdk.facebook.bean.FacebookMusicBean;
import com.zentezo.component.share.sharesdk.facebook.bean.FacebookTextBean;
import com.zentezo.component.share.sharesdk.facebook.bean.FacebookVideoBean;
import com.zentezo.component.share.sharesdk.facebook.bean.FacebookWebpageBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.share.base.content.ShareResultCode;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import app.apm.trace.ActivityTraceHelper;
import app.apm.engine.TraceManager;
import lib.share.core.sdk.api.builder.ShareBuilder;
import share.util.ShareLog;

import java.io.File;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

@Keep2
public final class test_facebookActivity extends AppCompatActivity {
    
    /**
     * Tag passed to ShareLog by every share callback below.
     */
    public static final String TAG = "test_facebookActivity";
    
    public TraceContext _nbs_trace;

    public static final Companion Companion = new Companion();

    public static final class Companion{
        public Companion() {
        }
    }
    
    /**
     * Image share: the bean points at a local file, so image.jpg must exist on external storage
     * for the share to find it.
     */
    private final void setupImageButton() {
        ((Button) _$_findCachedViewById(R.id.btn_image)).setOnClickListener(new View.OnClickListener() {
 @Override
 @SensorsDataInstrumented
 public final void onClick(View view) {
   // onClickEnter runs before the share call and onClickExit after it, so the share runs between
   // the two ClickTracker calls.
   ClickTracker.onClickEnter(view, this);
                FacebookImageBean shareBean = new FacebookImageBean();
                shareBean.setTitle("我是图片");
                StringBuilder sb = new StringBuilder();
                // The image path is built by appending to the external storage root. For a root of
                // /storage/emulated/0 the result is
                // /storage/emulated/0/183/SampleApp/ViMe/test/image.jpg.
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                sb.append(externalStorageDirectory.getPath());
                sb.append("/183/SampleApp/ViMe");
                String basePath = sb.toString();
                sb.append("/test/");
                // String concatenation calls sb.toString(), so the path is everything appended so
                // far plus the file name.
                shareBean.setImagePath(sb + "image.jpg");
                // Content type 1 goes with the image bean. The five buttons use text 0, image 1,
                // video 2, music 3 and webpage 4, all with platform 3. The callback is set before
                // share(), which receives this activity.
                new ShareBuilder().setContent((ShareResultCode) shareBean).setContentType(1).setPlatform(3).setCallback(new OnShareCallback() {
 @Override
 public void onShareCanceled(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareCanceled");
                        // The toast uses the application context, not the anonymous callback
                        // object, which is not a Context.
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareFailed(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareFailed");
                        // shareData is nullable. When it is null, Java string concatenation prints
                        // the word "null" after the prefix.
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享失败：" + shareData, Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareSucceeded(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareSucceeded");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    }
                }).share(test_facebookActivity.this);
                ClickTracker.onClickExit();
                // The SensorsData view-click record is made after onClickExit, so it happens
                // outside the ClickTracker bracket.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Music share: only a text and a remote URL are set, with no local file, so no storage path is
     * built here.
     */
    private void setupMusicButton() {
        ((Button) _$_findCachedViewById(R.id.btn_music)).setOnClickListener(new View.OnClickListener() {
 @Override
 @SensorsDataInstrumented
 public final void onClick(View view) {
   ClickTracker.onClickEnter(view, this);
                FacebookMusicBean shareBean = new FacebookMusicBean();
                shareBean.setText("我是音乐标题");
                shareBean.setUrl("http://media.example/softdown/sample.mp3");
                // Content type 3 goes with the music bean. The callback repeats the image button's
                // log-and-toast handling.
                new ShareBuilder().setContent((ShareResultCode) shareBean).setContentType(3).setPlatform(3).setCallback(new OnShareCallback() {
 @Override
 public void onShareCanceled(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareCanceled");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareFailed(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareFailed");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享失败：" + shareData, Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareSucceeded(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareSucceeded");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    }
                }).share(test_facebookActivity.this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Text share: a text body plus a link URL, sent with content type 0.
     */
    private void setupTextButton() {
        ((Button) _$_findCachedViewById(R.id.btn_text)).setOnClickListener(new View.OnClickListener() {
 @Override
 @SensorsDataInstrumented
 public final void onClick(View view) {
   ClickTracker.onClickEnter(view, this);
                FacebookTextBean shareBean = new FacebookTextBean();
                shareBean.setText("我是文本内容");
                shareBean.setUrl("http://www.baidu.com");
                // Content type 0 goes with the text bean.
                new ShareBuilder().setContent((ShareResultCode) shareBean).setContentType(0).setPlatform(3).setCallback(new OnShareCallback() {
 @Override
 public void onShareCanceled(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareCanceled");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareFailed(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareFailed");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享失败：" + shareData, Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareSucceeded(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareSucceeded");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    }
                }).share(test_facebookActivity.this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Video share: sets a title and a description, plus a local file path under the same directory
     * as the image button.
     */
    private void setupVideoButton() {
        ((Button) _$_findCachedViewById(R.id.btn_video)).setOnClickListener(new View.OnClickListener() {
 @Override
 @SensorsDataInstrumented
 public final void onClick(View view) {
   ClickTracker.onClickEnter(view, this);
                FacebookVideoBean shareBean = new FacebookVideoBean();
                shareBean.setTitle("我是视频标题");
                shareBean.setDescription("我是视频描述");
                StringBuilder sb = new StringBuilder();
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                sb.append(externalStorageDirectory.getPath());
                sb.append("/183/SampleApp/ViMe");
                String basePath = sb.toString();
                sb.append("/test/");
                // Resolves to <external root>/183/SampleApp/ViMe/test/video.mp4. The share can
                // only pick it up if that file exists.
                shareBean.setVideoPath(sb + "video.mp4");
                // Content type 2 goes with the video bean.
                new ShareBuilder().setContent((ShareResultCode) shareBean).setContentType(2).setPlatform(3).setCallback(new OnShareCallback() {
 @Override
 public void onShareCanceled(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareCanceled");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareFailed(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareFailed");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享失败：" + shareData, Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareSucceeded(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareSucceeded");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    }
                }).share(test_facebookActivity.this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Webpage share: a text and a URL, sent with content type 4.
     */
    private void setupWebButton() {
        ((Button) _$_findCachedViewById(R.id.btn_web)).setOnClickListener(new View.OnClickListener() {
 @Override
 @SensorsDataInstrumented
 public final void onClick(View view) {
   ClickTracker.onClickEnter(view, this);
                FacebookWebpageBean shareBean = new FacebookWebpageBean();
                shareBean.setText("我是网页标题");
                shareBean.setUrl("http://media.example/softdown/sample.mp3");
                // Content type 4 goes with the webpage bean, again with platform 3 and the same
                // callback handling.
                new ShareBuilder().setContent((ShareResultCode) shareBean).setContentType(4).setPlatform(3).setCallback(new OnShareCallback() {
 @Override
 public void onShareCanceled(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareCanceled");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareFailed(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareFailed");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享失败：" + shareData, Toast.LENGTH_LONG).show();
                    }

 @Override
 public void onShareSucceeded(int type, @Nullable String shareData) {
                        ShareLog.infoFormatTagged(test_facebookActivity.TAG, "onShareSucceeded");
                        Toast.makeText(test_facebookActivity.this.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                    }
                }).share(test_facebookActivity.this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * The trace begins before super.onCreate and ends after all listeners are attached, so the
     * traced span covers inflation and wiring.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityTrace.beginTrace(test_facebookActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before any _$_findCachedViewById call. findViewById returns null
        // before inflation, and the cast-and-set calls that follow would then throw.
        setContentView(R.layout.share_test_activity_facebook);
        setTitle("Facebook Demo");
        ((Button) _$_findCachedViewById(R.id.btn_open)).setOnClickListener(new View.OnClickListener() {
 @Override
 @SensorsDataInstrumented
 public final void onClick(View view) {
   ClickTracker.onClickEnter(view, this);
                // Asks the share manager to open the app for platform 3. The four strings are
                // handed to openAppUI as dialog or label texts.
                LzShareManager.Companion.getInstance().openAppUI(test_facebookActivity.this, 3, "打开Facebook", "分享xxx", "取消", "确定");
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Each setup method looks up its button through the view cache, so the buttons are found
        // once and reused.
        setupImageButton();
        setupMusicButton();
        setupTextButton();
        setupWebButton();
        setupVideoButton();
        ActivityTraceHelper.onCreateEnd();
        
        
    }

    /**
     * Lazily created map from view id to found View. It stays null until the first lookup.
     */
    public HashMap _$_findViewCache;

    
 /**
  * Clearing is a no-op while the map has never been created. Otherwise the next lookup of each id
  * calls findViewById again.
  */
 public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    
 /**
  * Returns the cached view for an id, or looks it up and stores it. The first call creates the
  * map.
  */
 public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        // A missing id is stored as null. On a later call get() returns null again, so
        // findViewById runs once more instead of returning a cached miss.
        View findViewById = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key press is reported to ClickTracker with this activity's class name before
        // default handling, and the return value is still super's.
        ClickTracker.onKeyDown(keyCode, test_facebookActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
        
    }

    @Override
    public void onRestart() {
        // The restart hooks wrap super.onRestart so the trace measures only the framework's
        // restart work.
        ActivityTraceHelper.onRestartBegin(test_facebookActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(test_facebookActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // TraceManager is told the activity started before super.onStart runs, and
        // ActivityTraceHelper closes the start phase afterwards.
        TraceManager traceManager = TraceManager.getInstance();
        traceManager.activityStarted(test_facebookActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
        
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop, with no matching end hook, unlike the other
        // lifecycle methods here.
        TraceManager traceManager = TraceManager.getInstance();
        traceManager.activityStopped(test_facebookActivity.class.getName());
        super.onStop();
        
    }
}
