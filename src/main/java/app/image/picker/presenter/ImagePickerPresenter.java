/*
 * Presents a paged viewer over a list of media item states: it draws the current page, downloads
 * originals with progress, and saves images to the system album. onPageSelected is the single
 * render routine, and start, progress, error and completion re-run it for the current position.
 * Downloads and their callbacks carry the item's index and redraw or toast only when that index is
 * still the shown position. onDestroy drops the activity, view and list, after which rendering and
 * new downloads return early.
 */
package app.image.picker.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.R;

import common.util.StringUtils;
import app.image.callback.LoadCallback;
import app.image.model.MediaItemState;
import app.platform.modules.plugin.imagepicker.ui.viewer.presenter.BasePresenter;
import app.imagepicker.loader.GlideImageLoader;
import sdk.platform.AppContext;
import app.imagepicker.media.CameraFileUtil;
import app.imagepicker.media.ResourceUtils;

import java.io.File;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class ImagePickerPresenter extends BasePresenter {
    public Activity activity;
    public PickerView view;
    public List<MediaItemState> items;
    /**
     * Index of the page being shown; download callbacks compare their own index against it to
     * decide whether to redraw.
     */
    public int position;
    public boolean originalChecked = false;
    public boolean downloadAllowed = true;

    public ImagePickerPresenter(Activity activity, PickerView view, List<MediaItemState> items, int position) {
        this.activity = activity;
        this.view = view;
        this.items = items;
        this.position = position;
        // Fields must be set first because onPageSelected reads the list and the view; this draws
        // the initial page.
        onPageSelected(position);
        // With the default values this disables previous and enables next.
        view.setPreviousEnabled(originalChecked);
        view.setNextEnabled(downloadAllowed);
    }

    /**
     * 下载图片保存到本地并通知相册更新
     */
    private void saveRemoteImage(final String url) {
        // Nothing happens, not even a toast, when isStorageAvailable returns false.
        if (CameraFileUtil.isStorageAvailable()) {
            GlideImageLoader.getInstance().downloadImage(activity, url, new LoadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError() {
                    // On Android M and later a denied write-storage permission gets its own
                    // message; any other failure gets the generic one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            activity != null &&
                            activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(AppContext.getContext(), R.string.down_load_failed_lack_permission, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppContext.getContext(), R.string.down_load_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFileReady(File file) {
                    // scanMediaFile shows its own failure toast for a missing file, and the saved
                    // toast below still follows it.
                    scanMediaFile(file);
                    Toast.makeText(AppContext.getContext(), R.string.save_system_photo_album, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onBitmapReady(Bitmap resource) {

                }

            });
        }
    }

    /**
     * Copies a file already on the device into the album off the main thread and reports back on
     * the main thread.
     */
    private void saveLocalImage(String path) {
        if (CameraFileUtil.isStorageAvailable()) {
            // The empty string only triggers one emission; observeOn moves the copy and scan onto
            // the io scheduler.
            Observable.just("").observeOn(io.reactivex.schedulers.Schedulers.io()).map(new Function<String, Boolean>() {
                @Override
                public Boolean apply(String s) throws Exception {
                    File file = CameraFileUtil.copyToAlbum(new File(path));
                    // A null copy yields false, which shows no toast at all.
                    if (file == null) {
                        return false;
                    }
                    scanMediaFile(file);
                    return true;
                }
            }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        Toast.makeText(AppContext.getContext(), R.string.save_system_photo_album, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Any exception thrown by the copy or the scan lands here as the generic
                    // failure.
                    Toast.makeText(AppContext.getContext(), R.string.down_load_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 通知系统相册更新
     */
    private void scanMediaFile(File photoFile) {
        // A missing file stops here, so neither the share chooser nor the scan broadcast happens.
        if (photoFile == null || !photoFile.exists()) {
            Toast.makeText(AppContext.getContext(), R.string.send_image_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photoFile);
        mediaScanIntent.setData(contentUri);
        // The share chooser opens before the scan broadcast is sent.
        shareImage(contentUri);
        AppContext.getContext().sendBroadcast(mediaScanIntent);
    }

    private void shareImage(Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity.
        AppContext.getContext().startActivity(Intent.createChooser(shareIntent, "请选择").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onPageSelected(int position) {
        // Stored even when the index is out of range or the view is gone, so callbacks compare
        // against the latest page.
        this.position = position;
        if (items != null && items.size() > position) {
            if (view == null) {
                return;
            }
            MediaItemState state = items.get(position);
            BaseMedia item = state.media;
            // One-based, e.g. position 0 of 5 items shows "1/5".
            view.setPageIndicator((position + 1) + "/" + this.items.size());
            boolean deleted = item.isDelete;
            view.setSelected(deleted);
            view.setOriginalVisible(!StringUtils.isEmpty(state.localPath));
            // Deleted items stop here, so their text, progress and download state are not touched.
            if (!deleted) {
                // While downloading the text is the percentage, e.g. "42%"; otherwise it is the
                // look-original label with the formatted size.
                view.setOriginalText(state.downloading ? state.progress + "%" : ResourceUtils.getFormattedString(
                        R.string.look_original,
                        CameraFileUtil.formatSize(state.media.size)
                ));
                view.setProgressVisible(state.downloading);
                String original = item.getEffectivePath();
                // True when there is no effective path, or when the path differs from localPath
                // and lies under GlideImageLoader.externalStorageDir; a path equal to localPath
                // counts as not downloaded.
                boolean downloaded = StringUtils.isEmpty(original) || (!original.equals(state.localPath) && original.contains(GlideImageLoader.externalStorageDir));
                // When downloaded is true, the download button keeps whatever state it already
                // had.
                if (!downloaded) {
                    // 如果还没下载，视情况决定下载图标如何显示
                    if (item.size == 0) {
                        view.setDownloadEnabled(true); // 不知道的情况下默认能下载，下载失败再提示失败
                    } else {
                        // With a known size, the button follows the item's own downloaded flag.
                        view.setDownloadEnabled(state.downloaded);
                    }
                }
                view.setLoadedState(downloaded);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            activity = null;
        }
        if (view != null) {
            view = null;
        }
        // The constructor stored the caller's list itself, so clearing here empties it for the
        // caller too.
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public void onFinish() {
        // Does nothing once onDestroy has cleared the activity.
        if (activity != null) {
            activity.finish();
        }
    }

    public void downloadOriginal(final int index) {
        // Returns when the list is gone, the index is past its end, or the item has no thumbPath.
        if (items == null || items.size() <= index) {
            return;
        }
        final MediaItemState item = items.get(index);
        final BaseMedia source = item.media;
        if (StringUtils.isEmpty(source.thumbPath)) {
            return;
        }
        // Marks the item as downloading at 0% and redraws before the request, so the page shows
        // progress at once.
        item.downloading = true;
        // Strips every _WIDTHxHEIGHT size suffix to reach the full-size image, e.g.
        // "a_200x200.jpg" becomes "a.jpg".
        final String url = source.thumbPath.replaceAll("_\\d+x\\d+", "");
        item.progress = 0;
        onPageSelected(position);
        GlideImageLoader.getInstance().downloadAndCache(activity, url, index, new LoadCallback() {
            @Override
            public void onStart() {
                // Callbacks may arrive after the user has paged away, so only a still-shown item
                // is redrawn.
                if (index == position) {
                    onPageSelected(position);
                }
            }

            @Override
            public void onError() {
                // Reset clears downloading and progress even when another page is shown, so
                // returning to it shows no stale percentage.
                item.reset();
                if (index != position) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        activity != null &&
                        activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(AppContext.getContext(), R.string.down_load_failed_lack_permission, Toast.LENGTH_SHORT).show();
                    // Both branches redraw so the page drops the percentage and progress bar.
                    onPageSelected(position);
                } else {
                    Toast.makeText(AppContext.getContext(), R.string.down_load_failed, Toast.LENGTH_SHORT).show();
                    onPageSelected(position);
                }
            }

            @Override
            public void onFileReady(File file) {
                // Storing the full URL means a later call derives the same URL, since no size
                // suffix remains to strip.
                item.media.thumbPath = url;
                item.markCompleted();
                // After onDestroy the view is null, so only the item's state is updated.
                if (view != null) {
                    // Refreshes the whole view because the completed item need not be the one
                    // shown.
                    view.refresh();
                    if (index == position) {
                        onPageSelected(position);
                    }
                }
            }

            @Override
            public void onBitmapReady(Bitmap resource) {

            }
        }, new DownloadProgressListener(this, item, index));
    }

    /**
     * 点击下载
     */
    public void onDownloadClick(MediaItemState state) {
        // A null state is ignored.
        if (state == null) {
            return;
        }
        BaseMedia item = state.media;
        String path = item.getEffectivePath();
        // Files in external storage are copied into the album; anything else is downloaded from
        // its effective path.
        if (item.isInExternalStorage()) {
            saveLocalImage(path);
        } else {
            saveRemoteImage(path);
        }
    }
}
