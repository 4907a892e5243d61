/*
 * Demo screen that wires six buttons to the share library with platform id 7: one button opens a
 * confirmation dialog, and each of the other five builds a share request for one kind of content
 * and reports the outcome in a toast. onCreate inflates the layout, looks up each button through a
 * lazily created id-to-view cache, and attaches a static listener class that holds the activity.
 * The layout must be set before those lookups. Each listener brackets its work between
 * ClickTracker enter and exit calls and then reports the click to the Sensors Data helper. The
 * lifecycle overrides wrap the framework calls with tracing hooks.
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
import com.zentezo.component.share.sharesdk.android.bean.AndroidMediaBean;
import com.zentezo.component.share.sharesdk.android.bean.AndroidTextBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.share.base.content.ShareContent;
import share.util.ShareLog;
import app.share.sdk.builder.ShareBuilder;
import app.apm.engine.TraceManager;
import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.TraceContext;
import app.sdk.util.Keep2;

import java.io.File;
import java.util.HashMap;

@Keep2
public final class test_whatsappActivity extends AppCompatActivity {
    public static final String TAG = "test_whatsappActivity";
    public static final Companion Companion = new Companion();
    public TraceContext _nbs_trace;
    /**
     * Maps a boxed view id to the View found for it. It stays null until the first cached lookup
     * creates it, and an entry may hold null for an id that is absent from the layout.
     */
    public HashMap _$_findViewCache;

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Stores the activity so the static listener can pass it to showOpenDialog as the host. The
     * four strings after the platform id are passed through unchanged.
     */
    static final class OpenClickListener implements View.OnClickListener {
        final test_whatsappActivity activity;

        @Override
        @SensorsDataInstrumented
        public final void onClick(View it) {
            // ClickTracker is entered before any work and exited after it, and the Sensors Data
            // click report comes last. Every listener in this class keeps the same order.
            ClickTracker.onClickEnter(it, this);
            // 7 is the WhatsApp platform id
            LzShareManager.Companion.getInstance()
                    .showOpenDialog(activity, 7, "\u6253\u5f00WhatsApp", "\u5206\u4eabxxx", "\u53d6\u6d88",
                            "\u786e\u5b9a");
            ClickTracker.onClickExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        OpenClickListener(test_whatsappActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Shares a fixed text through one builder chain: content bean, content type 0, platform 7,
     * callback, then share with the held activity as host.
     */
    static final class ShareTextClickListener implements View.OnClickListener {
        final test_whatsappActivity activity;

        @Override
        @SensorsDataInstrumented
        public final void onClick(View it) {
            ClickTracker.onClickEnter(it, this);
            AndroidTextBean contentBean = new AndroidTextBean();
            contentBean.setText("我是内容");
            // Each outcome logs under the class name and shows a toast with duration 1, which is
            // Toast.LENGTH_LONG. The toast is built on the application context, so it does not
            // keep a reference to the activity itself.
            new ShareBuilder().setContent((ShareContent) contentBean).setContentType(0).setPlatform(7).setCallback(new OnShareCallback() {
                @Override
                public void onShareSucceeded(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareSucceeded");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u6210\u529f", 1).show();
                }

                @Override
                public void onShareFailed(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareFailed");
                    // Only the failure toast appends the title argument after its fixed prefix.
                    // The success and cancel toasts ignore both arguments.
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u5931\u8d25\uff1a" + title, 1).show();
                }

                @Override
                public void onShareCanceled(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareCanceled");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u53d6\u6d88", 1).show();
                }
            }).share(activity);
            ClickTracker.onClickExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        ShareTextClickListener(test_whatsappActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Uses the same chain as the text listener but sends content type 3. The text bean carries a
     * media URL string, not audio data.
     */
    static final class ShareMusicClickListener implements View.OnClickListener {
        final test_whatsappActivity activity;

        @Override
        @SensorsDataInstrumented
        public final void onClick(View it) {
            ClickTracker.onClickEnter(it, this);
            AndroidTextBean contentBean = new AndroidTextBean();
            contentBean.setText("http://media.example/music/sample.mp3");
            // The three callbacks repeat the text listener's log-and-toast handling line for line.
            // A change to one must be copied to every share listener to keep them consistent.
            new ShareBuilder().setContent((ShareContent) contentBean).setContentType(3).setPlatform(7).setCallback(new OnShareCallback() {
                @Override
                public void onShareSucceeded(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareSucceeded");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u6210\u529f", 1).show();
                }

                @Override
                public void onShareFailed(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareFailed");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u5931\u8d25\uff1a" + title, 1).show();
                }

                @Override
                public void onShareCanceled(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareCanceled");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u53d6\u6d88", 1).show();
                }
            }).share(activity);
            ClickTracker.onClickExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        ShareMusicClickListener(test_whatsappActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Uses a media bean instead of a text bean, sets a local file path instead of text, and sends
     * content type 1.
     */
    static final class ShareImageClickListener implements View.OnClickListener {
        final test_whatsappActivity activity;

        @Override
        @SensorsDataInstrumented
        public final void onClick(View it) {
            ClickTracker.onClickEnter(it, this);
            AndroidMediaBean contentBean = new AndroidMediaBean();
            // The path is built in three appends. For a storage root of /sdcard, the result is
            // /sdcard/183/SampleApp/ViMe/test/image.jpg.
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            String RootDirectoryPath = externalStorageDirectory.getPath();
            StringBuilder sb = new StringBuilder();
            sb.append(RootDirectoryPath);
            sb.append("/183/SampleApp/ViMe");
            CharSequence ViMeRootPath = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(ViMeRootPath);
            sb2.append("/test/");
            CharSequence ViMeRootTestPath = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(ViMeRootTestPath);
            sb3.append("image.jpg");
            // The bean gets a local file under the directory built above as its image path.
            contentBean.setImageLocalPath(sb3.toString());
            new ShareBuilder().setContent((ShareContent) contentBean).setContentType(1).setPlatform(7).setCallback(new OnShareCallback() {
                @Override
                public void onShareSucceeded(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareSucceeded");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u6210\u529f", 1).show();
                }

                @Override
                public void onShareFailed(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareFailed");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u5931\u8d25\uff1a" + title, 1).show();
                }

                @Override
                public void onShareCanceled(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareCanceled");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u53d6\u6d88", 1).show();
                }
            }).share(activity);
            ClickTracker.onClickExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        ShareImageClickListener(test_whatsappActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Builds the same directory as the image listener but ends in video.mp4, stores the path with
     * setVideoLocalPath and sends content type 2. The two listeners duplicate the path prefix, so
     * a change to the directory must be made in both.
     */
    static final class ShareVideoClickListener implements View.OnClickListener {
        final test_whatsappActivity activity;

        @Override
        @SensorsDataInstrumented
        public final void onClick(View it) {
            ClickTracker.onClickEnter(it, this);
            AndroidMediaBean contentBean = new AndroidMediaBean();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            String RootDirectoryPath = externalStorageDirectory.getPath();
            StringBuilder sb = new StringBuilder();
            sb.append(RootDirectoryPath);
            sb.append("/183/SampleApp/ViMe");
            CharSequence ViMeRootPath = sb.toString();
            StringBuilder sb2 = new StringBuilder();
            sb2.append(ViMeRootPath);
            sb2.append("/test/");
            CharSequence ViMeRootTestPath = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(ViMeRootTestPath);
            sb3.append("video.mp4");
            contentBean.setVideoLocalPath(sb3.toString());
            new ShareBuilder().setContent((ShareContent) contentBean).setContentType(2).setPlatform(7).setCallback(new OnShareCallback() {
                @Override
                public void onShareSucceeded(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareSucceeded");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u6210\u529f", 1).show();
                }

                @Override
                public void onShareFailed(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareFailed");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u5931\u8d25\uff1a" + title, 1).show();
                }

                @Override
                public void onShareCanceled(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareCanceled");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u53d6\u6d88", 1).show();
                }
            }).share(activity);
            ClickTracker.onClickExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        ShareVideoClickListener(test_whatsappActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Shares a web address as a text bean with content type 4, in the same way the text listener
     * shares its string.
     */
    static final class ShareWebClickListener implements View.OnClickListener {
        final test_whatsappActivity activity;

        @Override
        @SensorsDataInstrumented
        public final void onClick(View it) {
            ClickTracker.onClickEnter(it, this);
            AndroidTextBean contentBean = new AndroidTextBean();
            contentBean.setText("http://www.baidu.com");
            new ShareBuilder().setContent((ShareContent) contentBean).setContentType(4).setPlatform(7).setCallback(new OnShareCallback() {
                @Override
                public void onShareSucceeded(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareSucceeded");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u6210\u529f", 1).show();
                }

                @Override
                public void onShareFailed(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareFailed");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u5931\u8d25\uff1a" + title, 1).show();
                }

                @Override
                public void onShareCanceled(int type, String title) {
                    ShareLog.info("test_whatsappActivity", "onShareCanceled");
                    Toast.makeText(activity.getApplicationContext(), "\u5206\u4eab\u53d6\u6d88", 1).show();
                }
            }).share(activity);
            ClickTracker.onClickExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        ShareWebClickListener(test_whatsappActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Each testShare helper only attaches a listener to its button. Nothing is shared until that
     * button is tapped.
     */
    private final void testShareImage() {
        ((Button) _$_findCachedViewById(R.id.btn_image)).setOnClickListener(new ShareImageClickListener(this));
    }

    private final void testShareMusic() {
        ((Button) _$_findCachedViewById(R.id.btn_music)).setOnClickListener(new ShareMusicClickListener(this));
    }

    private final void testShareText() {
        ((Button) _$_findCachedViewById(R.id.btn_text)).setOnClickListener(new ShareTextClickListener(this));
    }

    private final void testShareVideo() {
        ((Button) _$_findCachedViewById(R.id.btn_video)).setOnClickListener(new ShareVideoClickListener(this));
    }

    private final void testShareWeb() {
        ((Button) _$_findCachedViewById(R.id.btn_web)).setOnClickListener(new ShareWebClickListener(this));
    }

    /**
     * Tracing starts before super.onCreate and ends after every listener is attached, so the
     * traced span covers layout inflation and button wiring.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startTracing(test_whatsappActivity.class.getName());
        super.onCreate(savedInstanceState);
        // This call must come before every cached lookup. Before setContentView, findViewById
        // finds nothing, the cache stores null, and calling setOnClickListener on that null result
        // throws a NullPointerException.
        setContentView(R.layout.share_test_activity_android);
        setTitle("WhatsApp Demo");
        ((Button) _$_findCachedViewById(R.id.btn_open)).setOnClickListener(new OpenClickListener(this));
        // The helpers can run in any order because each one touches a different button id.
        testShareImage();
        testShareMusic();
        testShareText();
        testShareWeb();
        testShareVideo();
        ActivityTraceHelper.onCreateEnd();
    }

    /**
     * Empties the cache so that later lookups call findViewById again. Does nothing if no lookup
     * has created the map yet.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the view for id i, creating the map on first use and filling an entry on each miss.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        // A null entry counts as a miss, so an id missing from the layout is searched for again on
        // every call and its null is stored again.
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Reports the key code together with the class name before normal key handling. The result
        // returned is whatever the framework's own handler returns.
        ClickTracker.onKeyDown(i, test_whatsappActivity.class.getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onRestart() {
        // The begin and end hooks sit on either side of super, so the traced span covers the
        // framework's restart work. onResume follows the same pattern.
        ActivityTraceHelper.onRestartBegin(test_whatsappActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(test_whatsappActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // The start trace begins through TraceManager and ends through ActivityTraceHelper.
        TraceManager.getInstance().onStartBegin(test_whatsappActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        // The stop trace begins with the class name before super.onStop runs.
        TraceManager.getInstance().onStopBegin(test_whatsappActivity.class.getName());
        super.onStop();
    }
}
