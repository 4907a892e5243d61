/*
 * Loads images from the device media store a page at a time and groups them into folders in shared
 * static state. The all-images folder in currentFolder is created first at index 0 of folders,
 * receives every loaded item and tracks the query offset in post. Each bucket folder is created on
 * first sight and indexed by bucket id in folderMap. requestFolders prepares the projection and
 * the all-images folder, then runs queryMedia on an io thread. loadFolders merges the page and
 * advances the offset, and the callback gets the folders list on the main thread. clearFolders
 * resets all of this so the next request starts again from the folder it is given.
 */
package app.imagepicker.media;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.model.datamodel.LocalMediaFolder;

import common.util.StringUtils;
import util.log.Logger2;
import h.k0.a.g.l_2;
import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

@Keep2
public class FolderManager {

    /**
     * Upper bound on rows read per queryMedia call; a page that reads fewer rows marks the
     * all-images folder as finished.
     */
    public static final int PAGE_SIZE = 150;
    /**
     * The all-images folder. addMediaToFolders adds every item to it and advances its post, which
     * loadFolders then uses as the cursor offset of the next page.
     */
    public static LocalMediaFolder currentFolder;
    /**
     * Every folder built so far, in creation order, with the all-images folder inserted at index 0
     * by requestFolders.
     */
    public static List<LocalMediaFolder> folders = new ArrayList();
    public static String[] projection;
    /**
     * Bucket folders keyed by MediaStore bucket id, used to find the folder an item belongs to;
     * the all-images folder is not stored here.
     */
    public static SparseArray<LocalMediaFolder> folderMap = new SparseArray();
    // Rows read by the last queryMedia call, including rows whose file was missing.
    private static int lastFetchCount = 0;

    public static void initProjection() {
        fillProjection();
    }

    public static LocalMediaFolder getCurrentFolder() {
        return currentFolder;
    }

    public static LocalMediaFolder setCurrentFolder(LocalMediaFolder folder) {
        return currentFolder = folder;
    }

    //增加本次查询到的本地媒体list
    public static void addMediaList(List localMedias) {
        addMediaToFolders(localMedias);
    }

    public static String[] getProjection() {
        return projection;
    }

    //根据本次获取到的本地媒体信息进行 文件夹分组。
    public static void addMediaToFolders(List<BaseMedia> media) {
        // Expects currentFolder to be set, as requestFolders does, because each item is also
        // appended to it; any exception is logged and the items already merged stay in place.
        try {
            for (BaseMedia localMedia : media) {
                // A null element ends the whole call at once, so later items are not merged and
                // the end-of-page check below is skipped.
                if (localMedia == null) {
                    return;
                }
                // The first item of a new bucket creates that folder with itself as cover image;
                // later items only append and bump the folder's post.
                LocalMediaFolder folder = folderMap.get(localMedia.bucketId);
                if (null == folder) {
                    folder = new LocalMediaFolder();
                    folder.setMain(false);
                    folder.setImages(new ArrayList<>());
                    folder.setFolderId(localMedia.bucketId);
                    folder.setName(localMedia.bucketName);
                    folder.setFirstImagePath(localMedia.originPath);
                    folderMap.put(localMedia.bucketId, folder);
                    folder.setPost(currentFolder.post + 1);
                    folder.getImages().add(localMedia);
                    folder.isEnd = true;
                    folders.add(folder);
                } else {
                    folder.getImages().add(localMedia);
                    folder.post += 1;
                }

                // The all-images cover is the first item ever merged; it is set once and not
                // replaced by later pages.
                if (StringUtils.isEmpty(currentFolder.getFirstImagePath())) {
                    currentFolder.setFirstImagePath(localMedia.originPath);
                }
                currentFolder.getImages().add(localMedia);
                currentFolder.post += 1;
            }
            // 本次不足一页，说明已经全部加载完
            if (media.size() < PAGE_SIZE) {
                currentFolder.isEnd = true;
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public static boolean isCurrentFolderEnd() {
        // With no current folder, nothing has been loaded yet, so more data is reported as still
        // to come.
        if (currentFolder != null) {
            return currentFolder.isEnd;
        }
        return false;
    }

    public interface FolderCallback {
        void onFoldersLoaded(List<LocalMediaFolder> folders);
    }

    /**
     * Empties both folder indexes and drops the all-images folder, so the next requestFolders
     * builds a fresh all-images folder.
     */
    public static void clearFolders() {
        folderMap.clear();
        folders.clear();
        if (currentFolder != null) {
            currentFolder = null;
        }
    }

    /**
     * Returns null when the file is absent, and the caller must check for it. Without getExtra,
     * only path and byte length are filled in.
     */
    public static BaseMedia createMedia(File f, boolean getExtra) {
        if (f == null || !f.exists()) {
            return null;
        }
        BaseMedia media = new BaseMedia();
        media.originPath = f.getAbsolutePath();
        media.size = f.length();
        if (getExtra) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, so width, height and mime type are filled in without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapDecoder.decodeFile(f.getAbsolutePath(), options);
            media.height = options.outHeight;
            media.width = options.outWidth;
            String mimeType = options.outMimeType;
            if (!StringUtils.isEmpty(mimeType)) {
                // 去掉 "image/" 前缀
                media.format = mimeType.substring(6, mimeType.length());
                // For example, "image/jpeg" becomes "jpeg" after the cut and is stored as "jpg",
                // the same value used when no mime type is reported.
                if (media.format.equals("jpeg")) {
                    media.format = "jpg";
                }
            } else {
                media.format = "jpg";
            }
        }
        return media;
    }

    public static BaseMedia createMediaFromPath(String path) {
        return createMedia(new File(path), true);
    }

    public static class MediaQuery {
        public static List fetchFolders(Context context, LocalMediaFolder folder) {
            return loadFolders(context, folder);
        }

        // 从 startPos 开始最多查询一页图片
        public static List<BaseMedia> queryMedia(Context context, int startPos) {
            Cursor cursor = null;
            List<BaseMedia> localMedias = new ArrayList<>();
            // Counts every row the cursor reads, including rows whose file is gone, so the offset
            // can advance past them.
            int fetchCount = 0;
            try {
                // Selects jpeg, png and jpg rows, newest taken first; offset paging relies on this
                // order staying the same between calls.
                cursor = MediaStore.Images.Media.query(
                        context.getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        getProjection(),
                        "mime_type=? or mime_type=? or mime_type=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg"},
                        "datetaken DESC");

                if (cursor != null) {
                    if (startPos != 0) {
                        // Puts the cursor one row before startPos so the first moveToNext lands on
                        // it, e.g. startPos 150 moves to 149 and reads row 150 first; at 0 the
                        // cursor already sits before the first row.
                        cursor.moveToPosition(startPos - 1);
                    }
                    while (cursor.moveToNext()) {
                        fetchCount++;
                        int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                        String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        String originPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                        File f = new File(originPath);
                        // A row whose file no longer exists is counted in fetchCount but yields no
                        // media.
                        if (f.exists()) {
                            BaseMedia media;
                            // When the store already has positive dimensions, the file is not
                            // decoded and those dimensions are used; otherwise createMedia decodes
                            // the header to find them.
                            if (width > 0 && height > 0) {
                                media = createMedia(f, false);
                                int degree = l_2.a(media.getEffectivePath());
                                // When l_2.a returns 90 or 270 for the file, the stored width and
                                // height are swapped, e.g. a 4000x3000 row becomes 3000x4000.
                                if (degree == 90 || degree == 270) {
                                    media.width = height;
                                    media.height = width;
                                } else {
                                    media.width = width;
                                    media.height = height;
                                }
                            } else {
                                media = createMedia(f, true);
                            }
                            media.bucketId = bucketId;
                            media.bucketName = bucketName;
                            localMedias.add(media);
                        }
                        // Stops after PAGE_SIZE rows read, counting skipped rows, not after
                        // PAGE_SIZE items returned.
                        if (fetchCount >= PAGE_SIZE) {
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Stored for loadFolders, which reads it right after this call; the returned list
            // alone cannot tell how many rows were skipped.
            lastFetchCount = fetchCount;
            return localMedias;
        }

        public static List<LocalMediaFolder> loadFolders(Context context, LocalMediaFolder folder) {
            try {
                // Paging starts at the post of the folder passed in, which requestFolders copied
                // into the all-images folder on first load.
                List<BaseMedia> localMedias = queryMedia(context, folder.post);
                if (null != localMedias) {
                    addMediaList(localMedias);
                    // Merging advanced post only by the items added, so the skipped rows are added
                    // here, e.g. 150 rows read with 3 missing files: post grows by 147, then by 3,
                    // to the full 150.
                    currentFolder.post += lastFetchCount - localMedias.size();
                    // Overrides the flag addMediaToFolders may have set from the item count, e.g.
                    // 147 items is under PAGE_SIZE, but 150 rows were read, so the folder is not
                    // at its end.
                    currentFolder.isEnd = lastFetchCount < PAGE_SIZE;
                }
            } catch (Exception e) {
                Logger2.error(e);
            }
            return folders;
        }
    }

    public static void requestFolders(Context context, LocalMediaFolder requestedFodler, FolderCallback callback) {
        if (context == null) {
            return;
        }
        // Without subscribeOn, the doOnNext setup runs on the calling thread. The query in map
        // runs on an io thread, and the callback gets the folders on the main thread.
        Observable.just(true).doOnNext(
                new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean item) throws Exception {
                        initProjection();
                        // The all-images folder is built only while folders is empty, i.e. on the
                        // first request or after clearFolders.
                        if (folders.size() == 0) {
                            currentFolder = setCurrentFolder(new LocalMediaFolder());
                            getCurrentFolder().setMain(true);
                            getCurrentFolder().setName(context.getResources().getString(R.string.all_image));
                            getCurrentFolder().setImages(new ArrayList<>());
                            // Takes its offset and id from the requested folder, so a caller can
                            // resume paging from a saved position.
                            getCurrentFolder().setPost(requestedFodler.getPost());
                            getCurrentFolder().setFolderId(requestedFodler.getFolderId());
                            folders.add(0, getCurrentFolder());
                        }
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(
                        new Function<Boolean, List<LocalMediaFolder>>() {
                            @Override
                            public List<LocalMediaFolder> apply(Boolean item) throws Exception {
                                return MediaQuery.fetchFolders(context, requestedFodler);
                            }
                        })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new Observer<List<LocalMediaFolder>>() {
                            @Override
                            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            }

                            @Override
                            public void onNext(List<LocalMediaFolder> folders) {
                                callback.onFoldersLoaded(folders);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any error in the chain reaches the caller as a null list instead
                                // of an exception.
                                callback.onFoldersLoaded(null);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
    }

    public static void fillProjection() {
        // On JELLY_BEAN and later, the projection also includes WIDTH and HEIGHT, which queryMedia
        // reads to avoid decoding files.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,

            };
        } else {
            projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_MODIFIED,
            };
        }
    }

}
