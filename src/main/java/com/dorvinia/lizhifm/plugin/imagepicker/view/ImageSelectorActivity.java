/*
 * Shows local media in a three-column grid with an album drop-down, returning choices through
 * PickerCallbacks while an ImageSelectorPresenter does the work behind each button. onCreate
 * rescans media, inflates views and requests permissions: code 1 (camera plus storage) when the
 * SelectMode extra is 2, otherwise code 3 (storage). A code-3 grant builds grid, popup and
 * presenter and only then registers listeners; a code-1 grant goes straight to the camera flow;
 * either denial toasts and finishes. Leaving by back icon or key reports an empty list, and
 * onDestroy tears down popup, presenter and FolderManager's folders.
 */
package com.dorvinia.lizhifm.plugin.imagepicker.view;

import app.apm.engine.TraceManager;
import android.Manifest;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.BaseActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.model.datamodel.LocalMediaFolder;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import app.imagepicker.adapter.PictureAdapter;
import app.imagepicker.adapter.AlbumFolderAdapter;
import app.imagepicker.media.FolderManager;
import app.imagepicker.media.GridSpacingDecoration;
import app.imagepicker.media.ResourceUtils;
import app.imagepicker.media.DisplayUtils;
import app.permission.PermissionRequester;
import picker.folder.FolderPopupWindow;
import imagepicker.presenter.ImageSelectorPresenter;
import app.imagepicker2.PickerCallbacks;
import base.utils.display.DensityUtils;
import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.Collections;
import java.util.List;

@Keep2
public final class ImageSelectorActivity extends BaseActivity implements PermissionRequester.PermissionCallback, View.OnClickListener {
    public static final String TAG = "ImageSelectorActivity";
    /**
     * Request codes 0x42 (66) and 0x43 (67) sit beside the preview's 0x44 (68), so results
     * reaching onActivityResult stay distinguishable by code.
     */
    public static final int REQUEST_IMAGE = 0x42;
    public static final int REQUEST_CAMERA = 0x43;
    public static final String REQUEST_OUTPUT = "outputList";
    /**
     * Bundle key under which the presenter's camera path is written in onSaveInstanceState and
     * read back in onCreate.
     */
    public static final String BUNDLE_CAMERA_PATH = "CameraPath";

    public PictureAdapter imageAdapter;
    public AlbumFolderAdapter folderAdapter;

    public RecyclerView rvPictureList;
    public IconFontTextView icBack;
    public TextView tvDone;
    public TextView tvPreview;
    public LinearLayout llFolder;
    public RelativeLayout rlToolBar;
    public TextView tvFolderName;
    /**
     * Null until the mode-2 branch of onCreate or initRecyclerView creates it, so handlers check
     * it before use; in mode 2 it is built without adapters.
     */
    public ImageSelectorPresenter presenter;
    public RelativeLayout rlFootLayout;
    public TextView tvTitle;
    /**
     * Created in initRecyclerView and set back to null in onDestroy after it is dismissed.
     */
    public FolderPopupWindow folderPopup;
    public LinearLayout llOriginImage;
    public IconFontTextView icOriginImage;
    public TextView tvOriginImage;
    public TraceContext _nbs_trace;

    public void initView() {
        rvPictureList = findViewById(R.id.rv);
        icBack = findViewById(R.id.ic_back);

        llOriginImage = findViewById(R.id.ll_origin_image);
        tvDone = findViewById(R.id.tv_done);
        tvPreview = findViewById(R.id.tv_preview);
        llFolder = findViewById(R.id.ll_folder);
        rlToolBar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tv_select_title);
        tvFolderName = findViewById(R.id.tv_folder_name);
        rlFootLayout = findViewById(R.id.rl_foot);

        icOriginImage = findViewById(R.id.ic_origin_image_selector);
        tvOriginImage = findViewById(R.id.tv_origin_image_selector);
    }

    /**
     * Must follow initContent, because it dereferences imageAdapter, presenter and folderPopup,
     * all created there. This activity calls it only after the code-3 storage grant, so in mode 2
     * none of these listeners are attached.
     */
    public void registerListener() {
        icBack.setOnClickListener(this);
        llOriginImage.setOnClickListener(this);
        tvDone.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        llFolder.setOnClickListener(this);
        imageAdapter.setListener(presenter.createAdapterListener());
        folderPopup.setFolderSelectionListener(new AlbumFolderAdapter.FolderSelectListener() {
            @Override
            public void onFolderSelected(LocalMediaFolder folder, List<BaseMedia> baseMediaList) {
                // The popup closes first, then the folder name is stored on the presenter and
                // shown in the toolbar before showFolder switches the grid to that folder.
                folderPopup.dismissWithAnimation();
                if (presenter != null) {
                    presenter.allImageTitle = folder.getName();
                    tvFolderName.setText(presenter.allImageTitle);
                    presenter.showFolder(folder);
                }
            }
        });
    }

    private void initContent() {
        initRecyclerView();
    }

    /**
     * Three columns with 2 dp of spacing converted to pixels for the decoration; fixed size lets
     * RecyclerView skip resizing itself when items change. The presenter is created last because
     * it takes both adapters.
     */
    private void initRecyclerView() {

        imageAdapter = new PictureAdapter();

        rvPictureList.setHasFixedSize(true);
        rvPictureList.addItemDecoration(new GridSpacingDecoration(3,
                DisplayUtils.dip2px(this, 2.0F), false));
        rvPictureList.setLayoutManager(new GridLayoutManager(this, 3));
        rvPictureList.setAdapter(imageAdapter);

        folderAdapter = new AlbumFolderAdapter(this);
        folderPopup = new FolderPopupWindow(this, folderAdapter);

        presenter = new ImageSelectorPresenter(this, imageAdapter, folderAdapter);

    }


    /**
     * The back icon reports an empty selection before finishing. The origin row flips the
     * presenter's flag and then redraws the checkbox from it. The album drop-down opens 36 dp
     * below the toolbar only when not already showing and holding more than one entry; in mode 2
     * folderPopup is null, so the check stops before it reaches the null folderAdapter.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClickTracker.onClickEnter(v, this);
        int id = v.getId();
        if (id == R.id.ic_back) {
            PickerCallbacks.onImageSelected(Collections.<BaseMedia>emptyList());
            finish();
        } else if (id == R.id.ll_origin_image) {
            if (presenter != null) {
                presenter.originSelected = !presenter.originSelected;
                presenter.updateOriginCheckbox();
            }
        } else if (id == R.id.tv_done) {
            if (presenter != null) {
                presenter.confirmOriginImages();
            }
        } else if (id == R.id.tv_preview) {
            if (presenter != null) {
                presenter.openPreview();
            }
        } else if (id == R.id.ll_folder) {
            if (folderPopup != null && !folderPopup.isPopupShowing() && folderAdapter.getItemCount() > 1) {
                folderPopup.showAsDropDown(rlToolBar, 0, DensityUtils.dpToPx(36.0F));
            }
        }
        ClickTracker.onClickExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionGranted: " + requestCode);

        // Code 1 is the camera request made in mode 2 and code 3 the storage request; other codes
        // are ignored. Building the grid only here means nothing reads media before storage access
        // is granted.
        if (requestCode == 1) {
            if (presenter != null) {
                presenter.openCameraOrPermission();
            }
        } else if (requestCode == 3) {
            initContent();
            registerListener();
        }

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionDenied: " + requestCode);
        // Either known denial ends the screen after a short toast naming the needed permission;
        // other codes do nothing.
        switch (requestCode) {
            case 1:
                Toast.makeText(this, getString(R.string.rationale_camera_and_external), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 3:
                Toast.makeText(this, getString(R.string.rationale_external), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The system's answer reaches the requester only through this forward, which passes this
        // activity as the PermissionCallback target.
        PermissionRequester.handleRequestResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before a presenter exists are dropped; otherwise the presenter
        // receives the request code, result code and data unchanged.
        if (presenter != null) {
            presenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Gives the same empty-list outcome as the back icon, reported after the default back
        // handling.
        super.onBackPressed();
        PickerCallbacks.onImageSelected(Collections.<BaseMedia>emptyList());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is dismissed before its reference is cleared, and FolderManager.clearFolders
        // runs even when no presenter was ever created.
        if (folderPopup != null) {
            folderPopup.dismiss();
            folderPopup = null;
        }
        if (presenter != null) {
            presenter.destroy();
        }
        FolderManager.clearFolders();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            // The path may be null; it is saved so it can be restored after recreation.
            outState.putString(BUNDLE_CAMERA_PATH, presenter.cameraPath);
        }
    }

    private void scanMedia() {
        /**
         * 广播更新下，让他刷新数据
         */
        try {
            // On API 19 and up the external storage root is passed to MediaScannerConnection;
            // older versions get an ACTION_MEDIA_MOUNTED broadcast for the same root. Any
            // exception is logged and not rethrown, so onCreate carries on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(this, new String[]{Environment.
                        getExternalStorageDirectory().toString()}, null, null);
            } else { //4.4以下 --
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                        + Environment.getExternalStorageDirectory())));
            }

        } catch (Exception exception) {
            Logz.logException(exception);


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startTracing(ImageSelectorActivity.class.getName());
        super.onCreate(savedInstanceState);
        // initView runs before the permission request because a grant leads to initRecyclerView,
        // which reads rvPictureList.
        scanMedia();
        setContentView(R.layout.activity_image_selector);
        initView();
        // Mode 2 builds a presenter without adapters at once, since the camera grant calls into it
        // but no grid is shown; the other mode waits for initContent to create one.
        if (getIntent().getIntExtra("SelectMode", 0) == 2) {
            presenter = new ImageSelectorPresenter(this, null, null);
            PermissionRequester.with(this).rationale(ResourceUtils.getString3(R.string.rationale_camera_and_external)).requestCode(1)
                    .permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE).request();
        } else {
            PermissionRequester.with(this).rationale(ResourceUtils.getString3(R.string.rationale_external)).requestCode(3)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
        }
        if (savedInstanceState != null && presenter != null) {
            // Restores the path saved in onSaveInstanceState when a presenter already exists at
            // this point.
            presenter.cameraPath = savedInstanceState.getString(BUNDLE_CAMERA_PATH);
        }
        ActivityTraceHelper.onCreateEnd();
    }

    private void addScrollListener() {
        rvPictureList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                try {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 滑动停止，启动加载
                        Glide.with(ImageSelectorActivity.this).resumeRequests();
                    } else {
                        // 正在滚动
                        // 禁止加载
                        Glide.with(ImageSelectorActivity.this).pauseRequests();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, ImageSelectorActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(ImageSelectorActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        // Begin before super and end after it, so the traced span covers the framework's resume
        // work.
        ActivityTraceHelper.onResumeBegin(ImageSelectorActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(ImageSelectorActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(ImageSelectorActivity.class.getName());
        super.onStop();
    }
}
