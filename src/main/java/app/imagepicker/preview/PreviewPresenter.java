/*
 * Drives a full-screen media preview pager. It keeps the current page index and a list of per-item
 * states, and showMedia pushes page text, selection, original-size label, progress and loaded
 * state to a PreviewView. downloadOriginal fetches the full-size image for one item and writes
 * progress and completion back into that item's state. It redraws only while the user is still on
 * the page that started it. onMediaClicked saves the shown image to the photo album, copying a
 * local file in the background or downloading a remote one first, and removeCurrent drops the
 * current page and closes the screen once the list is empty.
 */
package app.imagepicker.preview;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.sdk.platformtools.db.util.RxDB;

import app.imagepicker2.PickerCallbacks;
import app.image.callback.LoadCallback;
import app.imagepicker.loader.GlideImageLoader;
import app.image.loader2.ProgressListener;
import app.image.model.MediaItemState;
import app.platform.modules.plugin.imagepicker.ui.viewer.presenter.BasePresenter;
import sdk.platform.AppContext;
import app.imagepicker.media.CameraFileUtil;
import app.imagepicker.media.ResourceUtils;
import common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPresenter extends BasePresenter {

    private Activity activity;
    private PreviewView view;
    private List<MediaItemState> mediaList;
    private boolean originalChecked = false;
    /**
     * Index of the page now shown, set by showMedia; download callbacks compare their captured
     * index against it so late callbacks only redraw the page they belong to.
     */
    private int position;
    /**
     * Flipped by toggleBars and pushed to setNextEnabled; it starts true, so the constructor
     * enables that control.
     */
    private boolean barVisible = true;
    /**
     * Bound to the main looper; progress updates are posted through it before they redraw the
     * view.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The view must be ready when this runs, because the first page is drawn here before the
     * constructor returns.
     */
    public PreviewPresenter(Activity activity, PreviewView view, List<MediaItemState> mediaList, int position) {
        this.activity = activity;
        this.view = view;
        this.mediaList = mediaList;
        this.position = position;
        showMedia(position);
        view.setPreviousEnabled(originalChecked);
        view.setNextEnabled(barVisible);
    }

    @Override
    public void showMedia(int position) {
        this.position = position;
        // An index past the end draws nothing but still becomes the current position. Example:
        // position 2 of 5 items shows "3/5".
        if (mediaList != null && mediaList.size() > position) {
            MediaItemState info = mediaList.get(position);
            BaseMedia media = info.media;
            // 页码
            view.setPageIndicator((position + 1) + "/" + mediaList.size());
            // 是否被选中
            boolean isSelected = media.isDelete;
            // Items whose isDelete flag is set show as selected and skip the whole download and
            // loaded-state block below.
            view.setSelected(isSelected);
            // The original toggle only appears when the item has a local path.
            view.setOriginalVisible(!StringUtils.isEmpty(info.localPath));
            if (!isSelected) {
                // 是否被下载过
                view.setDownloadEnabled(info.downloaded);
                // While downloading, the label shows the percentage, such as "40%"; otherwise it
                // shows the formatted file size.
                view.setOriginalText(info.downloading ? info.progress + "%" : ResourceUtils.getString(R.string.look_original, CameraFileUtil.formatSize(info.media.size)));
                // 是否显示进度条
                view.setProgressVisible(info.downloading);
                // 路径为空或位于外部存储目录时视为已加载
                String path = media.getEffectivePath();
                boolean loaded = StringUtils.isEmpty(path) || path.contains(GlideImageLoader.externalStorageDir);
                // For an item not yet loaded, a zero size enables download regardless of the
                // downloaded flag; otherwise the flag decides, as above.
                if (!loaded) {
                    if (info.media.size == 0) {
                        view.setDownloadEnabled(true);
                    } else {
                        view.setDownloadEnabled(info.downloaded);
                    }
                }
                view.setLoadedState(loaded);
            }
        }
    }

    @Override
    public void release() {
        if (activity != null) activity = null;
        if (view != null) view = null;
        // The list is the caller's own object, so clearing it here empties it for the caller too.
        if (mediaList != null) {
            mediaList.clear();
            mediaList = null;
        }
    }

    @Override
    public void toggleBars() {
        barVisible = !barVisible;
        if (view != null) {
            view.setNextEnabled(barVisible);
        }
    }

    /**
     * Does nothing when the index is out of range or the item has no thumbnail path.
     */
    public void downloadOriginal(int position) {
        if (mediaList != null && mediaList.size() > position) {
            MediaItemState info = mediaList.get(position);
            BaseMedia media = info.media;
            if (!StringUtils.isEmpty(media.thumbPath)) {
                // State is written to the item and the current page redrawn first, so the progress
                // label appears before the loader starts.
                info.downloading = true;
                final int index = position;
                // Strips every "_<width>x<height>" size tag to get the full-size URL:
                // "a_200x200.jpg" becomes "a.jpg".
                final String url = media.thumbPath.replaceAll("_\\d+x\\d+", "");
                info.progress = 0;
                showMedia(PreviewPresenter.this.position);
                GlideImageLoader.getInstance().downloadAndCache(activity, url, position, new LoadCallback() {
                    @Override
                    public void onStart() {
                        // index is the page this download was started for; callbacks redraw only
                        // if the user is still on it, while the item state is kept for when that
                        // page is shown again.
                        if (index == PreviewPresenter.this.position) {
                            showMedia(PreviewPresenter.this.position);
                        }
                    }

                    @Override
                    public void onError() {
                        // Download state is reset even when the user has moved away, so the page
                        // shows its idle label when revisited.
                        info.reset();
                        if (index == PreviewPresenter.this.position) {
                            // checkSelfPermission exists from API 23, hence the version check; a
                            // denied storage write permission picks the more specific failure
                            // message.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                                Toast.makeText(AppContext.getContext(), R.string.down_load_failed_lack_permission, Toast.LENGTH_SHORT).show();
                                showMedia(PreviewPresenter.this.position);
                            } else {
                                Toast.makeText(AppContext.getContext(), R.string.down_load_failed, Toast.LENGTH_SHORT).show();
                                showMedia(PreviewPresenter.this.position);
                            }
                        }
                    }

                    @Override
                    public void onFileReady(File file) {
                        // The thumbnail path is replaced by the full-size URL, so later draws use
                        // the downloaded original.
                        info.media.thumbPath = url;
                        // 设置下载状态
                        info.markCompleted();
                        if (view != null) {
                            // refresh runs whichever page is shown; the detailed redraw runs only
                            // for the page that started the download.
                            view.refresh();
                            if (index == PreviewPresenter.this.position) {
                                showMedia(PreviewPresenter.this.position);
                            }
                        }
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap) {

                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(int progress, long maxValue) {
                        // Multiplying as a long keeps large byte counts from overflowing: 512 of
                        // 2048 gives 25, and a non-positive maximum gives 0.
                        info.progress = maxValue > 0 ? (int) (progress * 100L / (maxValue)) : 0;
                        if (index == PreviewPresenter.this.position) {
                            // The redraw is posted to the main looper rather than run directly in
                            // this callback.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showMedia(PreviewPresenter.this.position);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * The index is kept, so the item that slides into this slot becomes the shown one. After the
     * last page is removed, the new last page is shown.
     */
    public void removeCurrent() {
        // If the current position is past the end, nothing is removed.
        if (mediaList != null && mediaList.size() > position) {
            mediaList.remove(position);
            if (mediaList.size() == 0) {
                // With the last item gone, an empty result is handed to PickerCallbacks before the
                // screen closes.
                PickerCallbacks.onImageSelected(new ArrayList<BaseMedia>());
                activity.finish();
            } else {
                if (position >= mediaList.size()) {
                    position = mediaList.size() - 1;
                }
                // Only the indicator and a refresh are issued here; showMedia is not called for
                // the page that slid in.
                view.setPageIndicator((position + 1) + "/" + mediaList.size());
                view.refresh();
            }
        }
    }

    public void onMediaClicked(MediaItemState item) {
        if (item == null) {
            return;
        }
        BaseMedia mMedia = item.media;
        final String path = mMedia.getEffectivePath();
        // Files already in external storage are copied directly; anything else is downloaded first
        // and copied in onFileReady.
        if (mMedia.isInExternalStorage()) {
            saveLocalImage(path);
        } else {
            downloadImage(path);
        }
    }

    private void downloadImage(String path) {
        GlideImageLoader.getInstance().downloadImage(activity, path, new LoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError() {
                // Same permission-based choice of failure message as in downloadOriginal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(AppContext.getContext(), R.string.down_load_failed_lack_permission, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AppContext.getContext(), R.string.down_load_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFileReady(File file) {
                // The downloaded file is copied into the album before the user is told it was
                // saved.
                CameraFileUtil.copyToAlbum(file);
                Toast.makeText(AppContext.getContext(), R.string.save_system_photo_album, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBitmapReady(Bitmap bitmap) {
            }
        });
    }

    private void saveLocalImage(final String path) {
        // Without available external storage nothing is saved and no message is shown.
        if (CameraFileUtil.isExternalStorageAvailable()) {
            RxDB.async(new RxDB.DataTask<File>() {
                @Override
                public File getData() {
                    // The copy runs in RxDB.async's getData, away from the caller; onSuccess then
                    // shows the confirmation.
                    return CameraFileUtil.copyToAlbum(new File(path));
                }

                @Override
                public void onSuccess(File file) {
                    Toast.makeText(AppContext.getContext(), R.string.save_system_photo_album, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }
}
