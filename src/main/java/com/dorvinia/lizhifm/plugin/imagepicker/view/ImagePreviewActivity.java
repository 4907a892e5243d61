/*
 * Shows a swipeable full-screen preview of picked media and hands button and lifecycle events to
 * an ImagePreviewPresenter. Callers start it through intentFor, which packs the list, start
 * position, limits and mode flags into the Intent and starts it for result with REQUEST_PREVIEW.
 * onCreate inflates the layout, looks up the views, wires click listeners and then builds the
 * adapter, presenter and pager, in that order, because each step uses what the one before created.
 * onNewIntent reloads pages from the static PickerCallbacks.selectedMedia, and onDestroy may clear
 * that same static field, so the screen shares that state with the rest of the picker.
 */
package com.dorvinia.lizhifm.plugin.imagepicker.view;

import app.apm.engine.TraceManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.BaseActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.dorvinia.lizhifm.plugin.imagepicker.widget.PreviewViewPager;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import app.imagepicker.adapter.ImagePreviewAdapter;
import imagepicker.presenter.ImagePreviewPresenter;
import app.imagepicker2.PickerCallbacks;
import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.ArrayList;
import java.util.List;

@Keep2
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for Intent extras and result data; OUTPUT_LIST has the same value, "outputList", as
     * ImageSelectorActivity.REQUEST_OUTPUT.
     */
    public static final String OUTPUT_SELECT_ORIGIN = "selectOrigin";
    public static final String OUTPUT_LIST = "outputList";
    public static final String EXTRA_SELECT_ORIGIN_MODEL = "extra_select_origin_model";
    public static final String OUTPUT_ISDONE = "isDone";
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    /**
     * 0x44 (68), distinct from the selector's 0x42 and 0x43, so a caller's onActivityResult can
     * tell a preview result apart by request code.
     */
    public static final int REQUEST_PREVIEW = 0x44;
    public static final String EXTRA_PREVIEW_LIST = "previewList";
    public static final String EXTRA_BIG_DATA_MODEL = "big_data";
    public static final String EXTRA_ENABLE_SELECT_ORIGIN = "extra_enable_select_origin";

    /**
     * Created in initPager and null before onCreate reaches that step, which is why the click,
     * key, new-intent and destroy paths all check it first.
     */
    public ImagePreviewPresenter presenter;

    public PreviewViewPager mPreviewViewPager;
    public IconFontTextView mDownloadView;
    public TextView mTitleView;
    public IconFontTextView mBackView;
    public TextView mDoneView;
    public TextView mSelectTextView;
    public IconFontTextView mDeleteView;
    public LinearLayout mOriginImageLayout;
    public IconFontTextView mOriginImageSelector;
    public TextView mTvOriginImageSelector;
    public FrameLayout mSelectLayout;
    public RelativeLayout mProgressLayout;
    public ProgressBar mProgressBar;
    public TextView mProgressShow;
    public RelativeLayout mSelectedBar;
    public RelativeLayout mToolBar;
    public IconFontTextView mCancelView;

    /**
     * Only an ArrayList is attached as the list extra; any other List implementation is left out
     * and the preview opens without it. With a null activity the Intent is still built but nothing
     * is started. Example: intentFor(act, 1, arrayList, 9, 2, false, true, true) puts position 2,
     * maxSelectNum 9, preview_model 1 and big_data true, then starts with request code 68.
     */
    public static void intentFor(Activity activity, int previewModel, List<BaseMedia> mediaList, int maxNum,
                                 int position, boolean isSelectOriginImage, boolean isBigData, boolean enableSelectOriginImage) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        if (mediaList instanceof ArrayList) {
            intent.putExtra(EXTRA_PREVIEW_SELECT_LIST, (ArrayList<BaseMedia>) mediaList);
        }
        intent.putExtra("position", position);
        intent.putExtra(EXTRA_BIG_DATA_MODEL, isBigData);
        intent.putExtra(EXTRA_SELECT_ORIGIN_MODEL, isSelectOriginImage);
        intent.putExtra("maxSelectNum", maxNum);
        intent.putExtra("preview_model", previewModel);
        intent.putExtra(EXTRA_ENABLE_SELECT_ORIGIN, enableSelectOriginImage);
        if (activity != null) {
            activity.startActivityForResult(intent, REQUEST_PREVIEW);
        }
    }

    static {
        // Lets AppCompat inflate vector drawables from resources; it runs once when the class
        // loads, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public TraceContext _nbs_trace;

    /**
     * Must run after setContentView; a lookup returns null when the id is not in the inflated
     * layout, and initListeners would then fail on the first null view.
     */
    public void initView() {
        mPreviewViewPager = findViewById(R.id.preview_pager);
        mDownloadView = findViewById(R.id.download_tv);
        mBackView = findViewById(R.id.ic_back);
        mDoneView = findViewById(R.id.tv_done);
        mDeleteView = findViewById(R.id.delete_text);
        mOriginImageLayout = findViewById(R.id.ll_origin_image);
        mSelectLayout = findViewById(R.id.fl_select);
        mProgressLayout = findViewById(R.id.show_progress_layout);
        mProgressBar = findViewById(R.id.pb);
        mSelectedBar = findViewById(R.id.select_bar_layout);
        mToolBar = findViewById(R.id.toolbar);
        mOriginImageSelector = findViewById(R.id.ic_origin_image_selector);
        mTvOriginImageSelector = findViewById(R.id.tv_origin_image_selector);
        mProgressShow = (TextView) findViewById(R.id.tv_show);
        mCancelView = (IconFontTextView) findViewById(R.id.cancel_iftv);
        mTitleView = findViewById(R.id.title_text);
        mSelectTextView = findViewById(R.id.tv_select_text);
    }

    /**
     * Seven of the looked-up views get this activity as listener, and onClick tells them apart by
     * view id.
     */
    private void initListeners() {
        mDownloadView.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mDoneView.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mOriginImageLayout.setOnClickListener(this);
        mSelectLayout.setOnClickListener(this);
        mProgressLayout.setOnClickListener(this);
    }

    /**
     * The presenter is built with the adapter before the pager reads presenter.position, so the
     * pager opens on the presenter's position; its page listener is attached afterwards, and the
     * gap between pages is 10 pixels.
     */
    private void initPager() {
        ImagePreviewAdapter adapter = new ImagePreviewAdapter(this);
        presenter = new ImagePreviewPresenter(this, adapter);
        mPreviewViewPager.setAdapter(adapter);
        mPreviewViewPager.setCurrentItem(presenter.position);
        mPreviewViewPager.addOnPageChangeListener(presenter.createPageListener());
        mPreviewViewPager.setPageMargin(10);
    }

    /**
     * Does nothing when the presenter or the list is null. A stored position not less than the list
     * size falls back to 0.
     */
    private void updateMediaList(List<BaseMedia> mediaList) {
        if (presenter != null && mediaList != null) {
            presenter.setMediaList(mediaList);
            presenter.bindListeners();
            // Example: a stored position of 5 with a new three-item list selects 0, while a
            // position of 1 stays 1. The list is set and listeners rebound before selecting, so
            // the selection applies to the new data.
            presenter.selectPosition(presenter.position >= mediaList.size() ? 0 : presenter.position);
        }
    }

    /**
     * Each branch forwards to a single presenter method chosen by view id; ids with no branch do
     * nothing. The tracking exit calls run on both the early return and the normal path, keeping
     * every onClickEnter paired with an exit.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClickTracker.onClickEnter(v, this);
        if (presenter == null) {
            ClickTracker.onClickExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.ic_back) {
            presenter.onBackPressed(false);

        } else if (id == R.id.tv_done) {
            presenter.onBackPressed(true);
        } else if (id == R.id.delete_text) {
            presenter.refreshSelection();
        } else if (id == R.id.ll_origin_image) {
            presenter.onResume();
        } else if (id == R.id.fl_select) {
            presenter.onPause();
        } else if (id == R.id.show_progress_layout) {
            presenter.toggleOriginState();
        } else if (id == R.id.download_tv) {
            presenter.toggleSelect();
        }
        ClickTracker.onClickExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super so the measured span covers the whole creation, including
        // the layout, view, listener and pager steps.
        ActivityTrace.startTracing(ImagePreviewActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        initView();
        initListeners();
        initPager();
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(ImagePreviewActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // previewModel 2 skips deselectCurrent; in big-data mode the static
        // PickerCallbacks.selectedMedia is kept, in other modes it is cleared. presenter.destroy
        // runs last, after its fields have been read.
        if (presenter != null) {
            if (presenter.previewModel != 2) {
                presenter.deselectCurrent();
            }
            if(!presenter.bigData) {
                PickerCallbacks.selectedMedia = null;
            }
            presenter.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, ImagePreviewActivity.class.getName());
        // The back key tells the presenter without the done flag and then still lets the default
        // handling run; other keys go straight to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (presenter != null) {
                presenter.onBackPressed(false);
            }

            return super.onKeyDown(keyCode, event);

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Frees Glide's in-memory cache; images are loaded again when next shown.
        Glide.get(this).clearMemory();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the shared static list, not the new Intent's extras; a null list leaves the
        // current pages unchanged.
        updateMediaList(PickerCallbacks.selectedMedia);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(ImagePreviewActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(ImagePreviewActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(ImagePreviewActivity.class.getName());
        super.onStop();
    }
}
