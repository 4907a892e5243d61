/*
 * Runs the album grid: it reads selection options from the intent, loads media folders, and turns
 * a selection, a camera shot or a crop into a compressed list passed to
 * PickerCallbacks.onImageSelected before the activity finishes. The static sharedMediaList holds
 * the images of the folder on screen; showFolder fills it, destroy clears it, and
 * ImagePreviewPresenter reads it when its big_data extra is set. Camera, preview and crop screens
 * return through handleActivityResult under request codes 67, 68 and 69. Selection mode 2 skips
 * folder loading and closes the screen when a child activity is cancelled.
 */
package imagepicker.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.contentprovider.LzImagePickerFileProvider;
import com.dorvinia.lizhifm.plugin.imagepicker.model.datamodel.LocalMediaFolder;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImageCropActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImagePreviewActivity;
import com.dorvinia.lizhifm.plugin.imagepicker.view.ImageSelectorActivity;

import common.util.StringUtils;
import app.imagepicker2.Destroyable;
import app.imagepicker2.PickerCallbacks;
import app.imagepicker.adapter.AlbumFolderAdapter;
import app.imagepicker.adapter.PictureAdapter;
import sdk.platform.AppContext;
import app.imagepicker.media.CameraFileUtil;
import app.imagepicker.media.FolderManager;
import app.imagepicker.media.ImageCompressor;
import app.imagepicker.media.ResourceUtils;
import app.permission.PermissionRequester;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorPresenter implements Destroyable {
    /**
     * Whether originals are wanted; it is set from the preview result and applied to every
     * selected item in confirmOriginImages, where it chooses full or upload compression.
     */
    public boolean originSelected;
    public static final String TAG = "SelectorViewModel";
    public String allImageTitle = ResourceUtils.getString(R.string.all_image);
    public String titleText = ResourceUtils.getString(R.string.select_title);
    /**
     * Selection cap, default 9, passed to the adapter and to the preview screen.
     */
    public int maxSelectNum = 9;
    /**
     * From the SelectMode extra: 0 allows preview but not crop, other values allow crop but not
     * preview, 1 hides the footer, and 2 skips folder loading.
     */
    public int selectMode;
    public boolean showCamera = true;
    public boolean enablePreview = true;
    public boolean enableCrop = false;
    public boolean enableOriginSelect;
    public ProgressDialog progressDialog;
    /**
     * Absolute path of the file the camera writes to, kept until the capture result arrives.
     */
    public String cameraPath;
    /**
     * Built once and reused; dismissDialogs nulls it so the next request builds a new one.
     */
    public AlertDialog permissionDialog;
    public final ImageSelectorActivity activity;
    public final PictureAdapter view;
    public final AlbumFolderAdapter callback;
    /**
     * Static, so it outlives this instance until destroy clears it; showFolder refills it in place
     * and hands it to the adapter.
     */
    public static List<BaseMedia> sharedMediaList;
    
    public ImageSelectorPresenter(ImageSelectorActivity enableDetails, PictureAdapter adapterBase, AlbumFolderAdapter adapterFolder) {
        activity = enableDetails;
        view = adapterBase;
        callback = adapterFolder;
        readIntent(enableDetails);
        initViews();
        // Mode 2 leaves the adapter unconfigured and loads no folders.
        if (selectMode != 2) {
            view.configure(maxSelectNum, selectMode, showCamera, enablePreview);
            // A main placeholder folder with id -1 makes loadMediaFolders request the folder list.
            LocalMediaFolder folder = new LocalMediaFolder();
            folder.setFolderId(-1);
            folder.setMain(true);
            loadMediaFolders(enableDetails, folder);
        }
    }
    
    /**
     * Shows a non-cancelable spinner and compresses at preview quality; on success it returns the
     * list and finishes, and on failure only the dialogs close and the screen stays open.
     */
    private void compressOriginal(List<BaseMedia> list) {
        progressDialog = ProgressDialog.show(activity, null, "", true, false);
        ImageCompressor.compressForPreview(list, new ImageCompressor.CompressCallback() {
            @Override
            public void onSuccess(List<BaseMedia> mediaList) {
                Log.d(TAG, "batchCompressOriginal: " + mediaList);
                dismissDialogs();
                returnResult(mediaList);
            }
            
            @Override
            public void onFailure() {
                dismissDialogs();
                Log.d(TAG, "onFailed ");
            }
        });
    }
    
    /**
     * Same flow as compressOriginal but with upload compression; on failure the dialogs close and
     * nothing else happens.
     */
    private void compressThumb(List<BaseMedia> list) {
        progressDialog = ProgressDialog.show(activity, null, "", true, false);
        ImageCompressor.compressForUpload(list, new ImageCompressor.CompressCallback() {
            @Override
            public void onSuccess(List<BaseMedia> mediaList) {
                Log.d(TAG, "batchCompressThumb: " + mediaList);
                dismissDialogs();
                returnResult(mediaList);
            }
            
            @Override
            public void onFailure() {
                dismissDialogs();
            }
        });
    }
    
    /**
     * Nulls each field after dismissing it, so repeat calls do nothing and showPermissionDialog
     * builds a fresh dialog.
     */
    private void dismissDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }
    
    private void readIntent(ImageSelectorActivity enableDetails) {
        Intent intent = enableDetails.getIntent();
        selectMode = intent.getIntExtra("SelectMode", 0);
        // Each selector start sets up a fresh shared list, replacing any list left by an earlier
        // one.
        sharedMediaList = new ArrayList<>();
        
        maxSelectNum = intent.getIntExtra("maxSelectNum", 9);
        showCamera = intent.getBooleanExtra("ShowCamera", true);
        enablePreview = intent.getBooleanExtra("EnablePreview", true);
        enableCrop = intent.getBooleanExtra("EnableCrop", false);
        enableOriginSelect = intent.getBooleanExtra("extra_enable_select_origin", false);
        // A non-empty file path from the config replaces the default title.
        if (PickerCallbacks.getConfig() != null) {
            String filePath = PickerCallbacks.getConfig().getFilePath();
            if (!StringUtils.isEmpty(filePath)) {
                titleText = filePath;
            }
        }
        // preview only in the default mode, crop only outside it
        if (selectMode != 0) {
            // For example, SelectMode 1 with EnableCrop true keeps crop on and turns preview off,
            // while SelectMode 0 with EnableCrop true turns crop off.
            enablePreview = false;
        } else {
            enableCrop = false;
        }
    }
    
    private void loadMediaFolders(final ImageSelectorActivity enableDetails, LocalMediaFolder localMediaFolder) {
        // Requests folders only for the main folder and only while FolderManager reports more to
        // load; in every other case the call does nothing.
        if (localMediaFolder.isMain() && !FolderManager.isCurrentFolderEnd()) {
            // The loading dialog stays up until the folder callback dismisses it.
            final ProgressDialog loading = ProgressDialog.show(enableDetails, null, ResourceUtils.getString(R.string.image_loading), true, false);
            FolderManager.requestFolders(AppContext.getContext(), localMediaFolder, new FolderManager.FolderCallback() {
                @Override
                public void onFoldersLoaded(List<LocalMediaFolder> folders) {
                    setFolders(folders);
                    loading.dismiss();
                }
            });
        }
    }
    
    /**
     * Every successful path ends here, delivering the list and closing the selector.
     */
    private void returnResult(List<BaseMedia> list) {
        PickerCallbacks.onImageSelected(list);
        activity.finish();
    }
    
    /**
     * Wraps a single captured or cropped path as media and compresses it; an empty path or a null
     * media still sends an empty list to compression. The config's GIF option both marks the item
     * as original and picks full-quality over upload compression.
     */
    private void handleCapturedPath(String path) {
        Glide.get(activity).clearMemory();
        List<BaseMedia> list = new ArrayList<>();
        FunctionConfig config = PickerCallbacks.getConfig();
        if (!StringUtils.isEmpty(path)) {
            BaseMedia mediaItem = FolderManager.createMediaFromPath(path);
            if (mediaItem != null) {
                mediaItem.isOrigin = config.isEnableGif();
                list.add(mediaItem);
            }
        }
        if (config.isEnableGif()) {
            compressOriginal(list);
        } else {
            compressThumb(list);
        }
    }
    
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Goes ahead only when some app can handle image capture and the target file could be
        // created; otherwise nothing happens.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            File imageFile = CameraFileUtil.createImageFile(activity);
            if (imageFile != null) {
                cameraPath = imageFile.getAbsolutePath();
                // The file is shared through the picker's FileProvider with read and write grants
                // so the camera app can write into it.
                Uri imageUri = LzImagePickerFileProvider.getFileUri(activity, imageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Request code 67 is matched again in handleActivityResult.
                activity.startActivityForResult(intent, 67);
            }
        }
    }
    
    private void initViews() {
        // The footer is hidden in selection mode 1.
        activity.rlFootLayout.setVisibility(selectMode == 1 ? View.GONE : View.VISIBLE);
        activity.llOriginImage.setVisibility(enableOriginSelect ? View.VISIBLE : View.GONE);
        activity.tvPreview.setVisibility(enablePreview ? View.VISIBLE : View.GONE);
        activity.tvTitle.setText(titleText);
    }
    
    /**
     * Passes the folders to the folder adapter when there is one and shows the first folder; a
     * null or empty list changes nothing on screen.
     */
    private void setFolders(List<LocalMediaFolder> folders) {
        if (folders != null) {
            if (callback != null) {
                callback.setFolders(folders);
            }
            if (folders.size() > 0) {
                showFolder(folders.get(0));
            }
        }
    }
    
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            // The positive button opens system settings so the permission can be granted there;
            // the negative button only records the click.
            permissionDialog = new AlertDialog.Builder(activity).setMessage(ResourceUtils.getString(R.string.permission_tips)).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    activity.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            }).create();
        }
        permissionDialog.show();
    }
    
    public void openPreview() {
        // Opens the preview in mode 2 on the current selection, starting at index 0; openPreviewAt
        // differs only in the index and the seventh argument.
        ImagePreviewActivity.intentFor(activity, 2, view.getSelectedMedia(), maxSelectNum, 0, originSelected, false, enableOriginSelect);
    }
    
    public void updateOriginCheckbox() {
        // Red when originals are selected and white otherwise, for both the icon and its label.
        activity.icOriginImage.setText(ResourceUtils.getString(originSelected ? R.string.iconfont_origin_image : R.string.iconfont_origin_image_unselect));
        activity.icOriginImage.setTextColor(ResourceUtils.getColor(originSelected ? R.color.color_fe5353 : R.color.color_ffffff));
        activity.tvOriginImage.setTextColor(ResourceUtils.getColor(originSelected ? R.color.color_fe5353 : R.color.color_ffffff));
    }
    
    @Override
    public void destroy() {
        dismissDialogs();
        if (sharedMediaList != null) {
            sharedMediaList.clear();
            sharedMediaList = null;
        }
    }
    
    public PictureAdapter.MediaEventListener createAdapterListener() {
        return new PictureAdapter.MediaEventListener() {
            @Override
            public void onSelectionChanged(List<BaseMedia> selected) {
                // Done and Preview are enabled only with a non-empty selection; for example, 3
                // selected items give a preview label built with the count string "3".
                boolean enabled = selected.size() != 0;
                activity.tvDone.setEnabled(enabled);
                activity.tvDone.setTextColor(ResourceUtils.getColor(enabled? R.color.color_ffffff : R.color.color_4cffffff));
                activity.tvPreview.setEnabled(enabled);
                activity.tvPreview.setText(enabled ? ResourceUtils.getString(R.string.preview_num, String.valueOf(selected.size())) : ResourceUtils.getString(R.string.preview));
            }
            
            @Override
            public void onPreview(ImageView view, BaseMedia media, int position) {
                // With preview on, a tap opens the preview at the tapped index; otherwise the
                // item's path goes straight to crop, or to compression and return.
                if (enablePreview) {
                    openPreviewAt(position);
                } else if (media != null && !StringUtils.isEmpty(media.getEffectivePath())) {
                    String path = media.getEffectivePath();
                    if (enableCrop) {
                        startCrop(path);
                    } else {
                        handleCapturedPath(path);
                    }
                }
            }
            
            @Override
            public void onLastItemBound(LocalMediaFolder folder, int lastVisiblePosition) {
                // Reaching the end of the grid asks for more folders, which loadMediaFolders
                // ignores unless the folder is the main one.
                loadMediaFolders(activity, folder);
            }
            
            @Override
            public void onTakePhoto() {
                // Asks for the camera permission under request code 1.
                PermissionRequester.with(activity).rationale(ResourceUtils.getString(R.string.rationale_camera)).requestCode(1).permission(Manifest.permission.CAMERA).request();
            }
        };
    }
    
    /**
     * Marks each selected item with the origin choice, then compresses them all at full or upload
     * quality. At the first item whose original file is missing it shows a toast and returns no
     * result, and the items checked before it keep their new isOrigin value.
     */
    public void confirmOriginImages() {
        Glide.get(activity).clearMemory();
        List<BaseMedia> selected = view.getSelectedMedia();
        for (int i = 0; i < selected.size(); i++) {
            BaseMedia media = selected.get(i);
            media.isOrigin = originSelected;
            if (!new File(media.originPath).exists()) {
                Toast.makeText(AppContext.getContext(), ResourceUtils.getString(R.string.origin_image_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Log.d(TAG, "origin medias: " + selected);
        if (originSelected) {
            compressOriginal(selected);
        } else {
            compressThumb(selected);
        }
    }
    
    public void showFolder(LocalMediaFolder folder) {
        // Skipped after destroy, when sharedMediaList is null.
        if (folder != null && folder.getImages() != null && sharedMediaList != null) {
            // Refilled in place so existing references to the shared list stay valid.
            sharedMediaList.clear();
            sharedMediaList.addAll(folder.getImages());
            view.setCurrentFolder(folder);
            view.setNewData(sharedMediaList);
            view.notifyDataSetChanged();
        }
    }
    
    /**
     * Only RESULT_OK results are handled, by request code: 67 for the camera, 68 for the preview
     * and 69 for the crop.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 67) {
                // Announces the new photo to the media scanner before cropping or compressing it.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));
                if (enableCrop) {
                    startCrop(cameraPath);
                } else {
                    handleCapturedPath(cameraPath);
                }
            } else if (requestCode == 68) {
                boolean isDone = data.getBooleanExtra("isDone", false);
                // The preview's output list replaces the adapter selection; with isDone true it
                // goes on to be compressed and returned, otherwise the grid just shows the updated
                // selection.
                List<BaseMedia> place = (List<BaseMedia>) data.getSerializableExtra("outputList");
                // The origin choice is read and shown even when no list comes back.
                this.originSelected = data.getBooleanExtra("selectOrigin", false);
                updateOriginCheckbox();
                if (place != null) {
                    view.setSelectedMedia(place);
                    if (isDone) {
                        confirmOriginImages();
                    }
                }
            } else if (requestCode == 69) {
                // The crop screen returns its file under outputPath, and it is compressed and
                // returned like a camera shot.
                handleCapturedPath(data.getStringExtra("outputPath"));
            }
        } else if (resultCode == Activity.RESULT_CANCELED && selectMode == 2) {// cancelled in this mode closes the selector
            activity.finish();
        }
    }
    
    public void openCameraOrPermission() {
        // Without camera permission, shows the dialog that links to settings instead of opening
        // the camera.
        if (AppContext.hasCameraPermission()) {
            openCamera();
        } else {
            showPermissionDialog();
        }
    }
    
    public void startCrop(String path) {
        ImageCropActivity.startCrop(activity, path);
    }
    
    public void openPreviewAt(int position) {
        ImagePreviewActivity.intentFor(activity, 2, view.getSelectedMedia(), this.maxSelectNum, position, originSelected, true, enableOriginSelect);
    }
}
