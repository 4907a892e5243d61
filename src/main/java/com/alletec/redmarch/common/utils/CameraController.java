/*
 * Helps an activity get an image or video from the camera or the gallery, by two routes. The first
 * uses system intents: openCamera or openGallery starts another app for a result, and the activity
 * later passes that result to handleActivityResult, which reports a File or Uri to a
 * ResultListener. The second uses the in-app ImagePicker (pickImage, startSingleImagePicker),
 * which reports to a SelectCallback instead. For camera capture, openCamera writes the target
 * file's path to shared preferences under LOCAL_IMAGE_URI, and handleActivityResult reads it back,
 * so openCamera must run before a PHOTO_FROM_CAMERA result is handled. The capability checks ask
 * PackageManager whether an app can handle each intent.
 */
package com.alletec.redmarch.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.contentprovider.RMFileProvider;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;
import com.dorvinia.lizhifm.middleware.imagepicker.model.SelectMode;

import app.storage.AppDirs;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.util.ToastUtils;
import app.util.AppPrefs;
import sdk.platform.AppContext;
import base.utils.IoUtils;
import util.log.Logger2;
import app.permission.PermissionRequest;
import app.imagepicker.ImagePicker;
import app.imagepicker.listener.SelectCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CameraController {
    /**
     * Preference key whose value is an absolute file path written by saveImagePath, not a URI
     * string.
     */
    public static final String LOCAL_IMAGE_URI = "local_image_uri";

    /**
     * Tells handleActivityResult how to read the result code and data of a finished activity.
     */
    public enum ActionType {
        PHOTO_FROM_CAMERA,
        PHOTO_FROM_GALLERY,
        VIDEO
    }

    /**
     * Both callbacks do nothing by default, so a subclass overrides only the one its action type
     * reports.
     */
    public abstract static class ResultListener {
        public void onImageFile(File imageFile) {
        }

        public void onVideoUri(Uri videoUri) {
        }
    }

    /**
     * Goes through startImagePicker, so this opens the picker's camera screen rather than a
     * gallery list.
     */
    public static void pickImage(Context context, int maxWidth, SelectCallback pickListener) {
        startImagePicker(context, maxWidth, pickListener);
    }

    /**
     * Probes the hardware by really opening the default camera; any exception, such as the camera
     * being busy or absent, counts as unavailable.
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean cameraAvailable;

        try {
            camera = Camera.open();
            // Writing the camera's own parameters back makes a camera that opens but then throws
            // on configuration count as unavailable too.
            camera.setParameters(camera.getParameters());
            cameraAvailable = true;
        } catch (Exception e) {
            cameraAvailable = false;
        }

        // Releases the camera whenever open succeeded, whatever setParameters did, so the probe
        // leaves the device free for other users.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cameraAvailable;
    }

    /**
     * Uses the application context from AppContext and returns true only when at least one
     * activity resolves the intent.
     */
    public static boolean canHandleIntent(Intent intent) {
        Context context = AppContext.getContext();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        Logger2.log("[canHandleIntent: " + intent + "] activities = " + activities);
        return activities != null && activities.size() > 0;
    }

    public static SharedPreferences getPrefs(Context context) {
        // Reads the app-wide preferences file that AppContext names, in private mode, whatever
        // context is passed in.
        return AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no path was ever saved; otherwise it builds a File from the stored path
     * without checking that it still exists.
     */
    public static File getSavedImageFile(Context context) {
        String fileUri = getPrefs(context).getString(LOCAL_IMAGE_URI, null);
        if (fileUri != null) {
            return new File(fileUri);
        }
        return null;
    }

    /**
     * Creates a "tmp" folder under the external cache directory if needed. With a null suffix,
     * createTempFile adds ".tmp", giving names like tmp123456.tmp. If the folder cannot be made,
     * createTempFile throws IOException.
     */
    public static File createTempImageFile() throws IOException {
        Context context = AppContext.getContext();
        String path = context.getExternalCacheDir() + "/tmp";
        File tempPath = new File(path);
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }
        return File.createTempFile("tmp", null, tempPath);
    }

    public static boolean hasCameraFeature() {
        Context context = AppContext.getContext();
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * A device counts as able to capture video only if some app resolves ACTION_VIDEO_CAPTURE.
     */
    public static boolean canCaptureVideo() {
        return canHandleIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
    }

    /**
     * Builds the same intent as openGallery, so a true result means openGallery has a handler.
     */
    public static boolean canPickGalleryImage() {
        return canHandleIntent(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE));
    }

    /**
     * For the camera, the file comes back from preferences: RESULT_OK hands it to the listener, a
     * result code of 0 (cancelled) deletes it, and any other code leaves it in place. For the
     * gallery, the listener is always called, with null when the result is not OK or the copy
     * fails. For video, the listener runs only on RESULT_OK and gets the returned Uri unchanged.
     */
    public static void handleActivityResult(Context context, ActionType actionType, int resultCode, Intent data, ResultListener resultListener) {
        switch (actionType) {
            case PHOTO_FROM_CAMERA:
                File imageFile = getSavedImageFile(context);
                if (resultCode == BaseActivity.RESULT_OK) {
                    resultListener.onImageFile(imageFile);
                } else if (resultCode == 0) {
                    imageFile.delete();
                }
                break;
            case PHOTO_FROM_GALLERY:
                File file = null;
                if (resultCode == BaseActivity.RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        // Copies the picked content into a new .jpg in the app's tmp directory, so
                        // the listener gets a local File rather than a content Uri.
                        File dest = File.createTempFile("tmp", ".jpg", new File(AppDirs.getInstance().getTmpDir()));
                        file = IoUtils.copyUriToFile(context, uri, dest);
                    } catch (Exception e) {
                        Logz.logException(e);
                    }
                }
                resultListener.onImageFile(file);

                break;
            case VIDEO:
                if (resultCode == BaseActivity.RESULT_OK) {
                    Uri videoUri = data.getData();
                    resultListener.onVideoUri(videoUri);
                }
                break;
        }
    }

    /**
     * Creates the output file, exposes it through an RMFileProvider Uri, and records its path. It
     * then grants the Uri to every app that can handle the capture intent and starts that intent.
     * If the temp file cannot be created, an error dialog is shown and nothing is launched.
     */
    public static void openCamera(BaseActivity baseActivity, int requestCode) {
        try {
            File file = createTempImageFile();
            Logz.log("xxxx" + file.getAbsolutePath());
            Uri fileUri = RMFileProvider.buildFileUri(baseActivity, file);
            // Must come before startActivityForResult, because handleActivityResult finds the
            // output file only through this saved path.
            saveImagePath(baseActivity, file);
            Logz.logFormat("Opening camera for image to be saved at %s", fileUri);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // The camera app writes to the EXTRA_OUTPUT Uri, so the apps that resolve the intent
            // need access to it before launch.
            RMFileProvider.grantUriToResolvedActivities(baseActivity, fileUri, cameraIntent);
            baseActivity.startActivityForResult(cameraIntent, requestCode);
        } catch (IOException ex) {
            Logz.logException(ex);
            ActivityDialog.showSimpleDialog(baseActivity, baseActivity.getString(R.string.take_photo), baseActivity.getString(R.string.error_camera));
        }
    }

    /**
     * When the device has the camera feature, a video-capture app and a gallery app, shows a
     * two-item list: item 0 opens the camera (after the permission check) and the other item opens
     * the gallery. Otherwise it goes straight to the gallery if one exists, then to the camera
     * alone, else it shows a toast. For example, with a camera and video app but no gallery app,
     * the camera opens with no dialog. dismissAction runs only in the dialog branch.
     */
    public static void showPickerDialog(final BaseActivity activity, final int cameraRequestCode, final int galleryRequestCode, String title, final Runnable dismissAction) {
        boolean videoCameraAvail = canCaptureVideo();
        boolean canPickGalleryImage = canPickGalleryImage();
        if (hasCameraFeature() && videoCameraAvail && canPickGalleryImage) {
            Dialog dialog = DialogHelper.showList(activity, title, new String[]{activity.getString(R.string.take_photo), activity.getString(R.string.choose_gallery)}, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        openCameraWithPermission(activity, cameraRequestCode);
                    } else {
                        openGallery(activity, galleryRequestCode);
                    }
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(final DialogInterface dialog) {
                    if (dismissAction != null) {
                        dismissAction.run();
                    }
                }
            });
            // ActivityDialog wraps the list dialog to show it against the given activity.
            new ActivityDialog(activity, dialog).show();
        } else if (canPickGalleryImage) {
            openGallery(activity, galleryRequestCode);
        } else if (hasCameraFeature() && videoCameraAvail) {
            openCameraWithPermission(activity, cameraRequestCode);
        } else {
            ToastUtils.showLongToast(activity, activity.getString(R.string.has_no_camera_or_gallery));
        }
    }

    /**
     * Both choices go through ImagePicker and report to pickListener, not to a ResultListener:
     * item 0 opens the picker's camera, and the other item opens single selection with a camera
     * entry. The final copies are what the anonymous listener captures.
     */
    public static void showImageChoiceDialog(final BaseActivity baseActivity, String title, int maxWidth, SelectCallback pickListener) {
        final int width = maxWidth;
        final SelectCallback listener = pickListener;
        Dialog dlg = DialogHelper.showList(baseActivity, title, new String[]{baseActivity.getString(R.string.take_photo), baseActivity.getString(R.string.choose_gallery)}, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    pickImage(baseActivity, width, listener);
                } else {
                    startSingleImagePicker(baseActivity, width, listener);
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        new ActivityDialog(baseActivity, dlg).show();
    }

    public static void saveImagePath(Context context, File tempPath) {
        SharedPreferences prefs = getPrefs(context);
        // commit writes at once, so the path is in preferences before openCamera launches the
        // camera app.
        prefs.edit().putString(LOCAL_IMAGE_URI, tempPath.getAbsolutePath()).commit();
    }

    public static void startImagePicker(Context context, int maxWidth, SelectCallback pickListener) {
        int width;

        // A width of zero or less falls back to 640: -1 gives 640, while 1080 stays 1080.
        if (maxWidth <= 0) {
            width = 640;
        } else {
            width = maxWidth;
        }
        // Video is enabled and GIFs are turned off in the picker.
        FunctionConfig functionConfig = new FunctionConfig.Builder().setEnableVideo(true).setEnableGif(false).setMaxWidth(width).build();
        ImagePicker.getInstance().openCamera(context, functionConfig, pickListener);
    }

    public static void openCameraWithPermission(final BaseActivity baseActivity, final int requestCode) {
        // Opens the camera only after the CAMERA runtime permission is granted; on denial the
        // activity shows a dialog explaining that the permission is missing.
        PermissionRequest.with(baseActivity)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(permissions -> openCamera(baseActivity, requestCode))
                .onDenied(permissions -> baseActivity.showDialog(baseActivity.getString(R.string.take_photo), baseActivity.getString(R.string.no_camera_permission)))
                .start();
    }

    public static void openGallery(final Activity activity, final int requestCode) {
        // Uses the same intent that canPickGalleryImage checks; showPickerDialog calls this only
        // after that check passes.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);

    }


    public static void startSingleImagePicker(Context context, int maxWidth, SelectCallback pickListener) {
        int width;

        // Same width rule as startImagePicker: 0 or less becomes 640.
        if (maxWidth <= 0) {
            width = 640;
        } else {
            width = maxWidth;
        }

        // Single selection, with a camera entry shown inside the picker.
        FunctionConfig functionConfig =
                new FunctionConfig.Builder()
                        .setEnableVideo(true)
                        .setEnableGif(false)
                        .setShowCamera(true)
                        .setSelectMode(SelectMode.SELECT_MODE_SINGLE)
                        .setMaxWidth(width)
                        .build();
        ImagePicker.getInstance().selectSingleImage(context, functionConfig, pickListener);
    }
}
