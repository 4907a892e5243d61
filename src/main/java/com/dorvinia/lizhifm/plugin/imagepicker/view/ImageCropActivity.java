/*
 * A screen that loads the image named in its launch intent, lets the user move a crop frame and
 * rotate the image, then saves the cropped bitmap to a file. Glide loads the image into the crop
 * view, and the back, done and rotate buttons are wired only after the bitmap is ready. Done shows
 * a blocking progress dialog and passes the cropped bitmap to Tiny for compression. The save
 * callback then either hands the file as a selected media item to PickerCallbacks or returns its
 * path as the activity result, and finishes. The lifecycle and key overrides also report to the
 * tracing helpers.
 */
package com.dorvinia.lizhifm.plugin.imagepicker.view;

import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.isseiaoki.simplecropview.CropImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;
import com.dorvinia.lizhifm.plugin.imagepicker.BaseActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.widget.LZCropImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import app.imagepicker2.PickerCallbacks;
import app.imagepicker.media.FolderManager;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import h.k0.a.g.h_2;
import app.apm.engine.TraceManager;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.ArrayList;

/**
 * desc    : 图片裁剪
 */
@Keep2
public class ImageCropActivity extends BaseActivity  {
    public static final String EXTRA_PATH = "extraPath";
    public static final String OUTPUT_PATH = "outputPath";
    public TraceContext _nbs_trace;
    /**
     * Read from the "crop" extra. When true, the saved file goes to PickerCallbacks instead of the
     * activity result.
     */
    public boolean shouldCrop;
    public LZCropImageView cropImageView;
    public static final int REQUEST_CROP = 0x45;    //69
    public TextView doneText;
    public TextView backText;
    public TextView rotateText;
    public RelativeLayout toolbar;
    public String imagePath;
    /**
     * Set only when done is pressed, so it may still be null in the save callback and in
     * onDestroy, which both check for that.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the measured time covers BaseActivity's
        // creation and layout inflation and ends at onCreateEnd.
        ActivityTrace.startTracing(ImageCropActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // Without this extra, imagePath stays null and Glide is asked to load null.
        if (getIntent().hasExtra(EXTRA_PATH)) {
            imagePath = getIntent().getStringExtra(EXTRA_PATH);
        }
        // startCrop does not set this extra, so activities started that way get the path back as a
        // result.
        shouldCrop = getIntent().getBooleanExtra("crop",false);
        initView();
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * init Views
     */
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        doneText = findViewById(R.id.iftv_done);
        backText = findViewById(R.id.iftv_back);
        rotateText = findViewById(R.id.iftv_rotate);
        cropImageView = findViewById(R.id.cropImageView);
        // The frame can never be smaller than 100 dp and starts at three quarters of the image;
        // resizing animates over 200 ms.
        cropImageView.setMinFrameSizeInDp(100);
        cropImageView.setInitialFrameScale(0.75f);
        cropImageView.setAnimationEnabled(true);
        cropImageView.setAnimationDuration(200);
        // The configured aspect ratio is read as two ints. If the config or the array is missing
        // or too short, the exception is printed and setup continues without a ratio.
        try {
            int[] rate = PickerCallbacks.getConfig().getCropAspectRatio();
            cropImageView.D0(rate[0], rate[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .addListener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Listeners are attached only once the bitmap is ready. If loading fails,
                        // the back, done and rotate buttons stay inert and only hardware back
                        // leaves the screen.
                        registerListener();
                        return false;
                    }
                }).into(cropImageView);
    }

    public void registerListener() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                onBackPressed();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                // The guard keeps a dialog from being shown on a window that is already closing.
                if (!isFinishing()) {
                    // The dialog is indeterminate and not cancelable. It is dismissed in the save
                    // callback, when cropping or starting the save fails, or in onDestroy.
                    progressDialog = ProgressDialog.show(ImageCropActivity.this, null, getString(R.string.save_ing), true, false);
                    if (cropImageView != null) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = cropImageView.getCroppedBitmap();
                            if(bitmap != null){
                                // Saving runs asynchronously, so the dialog stays up until the
                                // compression callback runs.
                                saveBitmap(bitmap);
                            } else {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rotateText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                if (cropImageView != null && !isFinishing()) {
                    cropImageView.y0(CropImageView.RotateDegrees.ROTATE_90D);
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void saveBitmap(Bitmap bitmap) {
        Tiny.FileCompressOptions loadRequest = new Tiny.FileCompressOptions();
        final FunctionConfig config = PickerCallbacks.getConfig();
        // With GIF enabled, sampling is kept as it is. Otherwise, the config's maximum width is
        // written to a static value before compression.
        if (config.isEnableGif()) {
            loadRequest.isKeepSampling = true;
        } else {
            h_2.c = config.getMaxWidth();
        }
        // Quality 100 keeps compression loss as low as Tiny's options allow.
        loadRequest.quality = (100);
        Tiny.getInstance().source(bitmap)
            .asFile()
            .withOptions(loadRequest)
            .compress(new FileCallback() {
                @Override
                public void callback(boolean isSuc, String path) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (isSuc) {
                        // With crop set, the file is wrapped as a single media item and sent to
                        // PickerCallbacks; no result is set, so the default RESULT_CANCELED
                        // applies.
                        if (shouldCrop){
                            BaseMedia media = FolderManager.createMediaFromPath(path);
                            ArrayList<BaseMedia> baseMedia = new ArrayList<>();
                            baseMedia.add(media);
                            PickerCallbacks.onImageSelected(baseMedia);
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra(OUTPUT_PATH,path);
                            // The caller reads the saved file's path from OUTPUT_PATH.
                            setResult(RESULT_OK, intent);

                        }
                        finish();
                    } else {
                        // The activity stays open after a failed save, so the user can press done
                        // again.
                        Toast.makeText(ImageCropActivity.this, "save error", Toast.LENGTH_SHORT).show();
                    }

                }
            });
    }


    /**
     * The result comes back to the caller under REQUEST_CROP; without the crop extra, a successful
     * save returns RESULT_OK with OUTPUT_PATH.
     */
    public static void startCrop(Activity activity, String path) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is reported to the click tracker before normal handling, so back is still
        // handled by the platform.
        ClickTracker.onKeyDown(keyCode, ImageCropActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(ImageCropActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(ImageCropActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // Start is reported before super.onStart and ends after it, so the measured span covers
        // the platform's start work.
        TraceManager.getInstance().activityStarted(ImageCropActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(ImageCropActivity.class.getName());
        super.onStop();
    }
}
