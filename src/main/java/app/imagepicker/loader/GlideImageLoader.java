/*
 * Glide-backed ImageLoader, reached through a lazily created singleton, with extra entry points
 * for large images, file downloads and cache control. The view loaders each build one Glide
 * request and return at once. The callback variants route results through DrawableTarget or
 * FileTarget, which keep the running request in a keyed view tag so a new load into the same view
 * replaces the old one. downloadImage and downloadAndCache run a blocking Glide download on the
 * RxJava io scheduler and report on the main thread. downloadAndCache also records each
 * subscription in pendingDownloads under the caller's key, so cancelLoad can later dispose it and
 * cancel the Glide future.
 */
package app.imagepicker.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.imageloader.GlideCircleTransform;
import com.dorvinia.lizhifm.plugin.imagepicker.imageloader.GlideRoundTransform;
import com.dorvinia.lizhifm.plugin.imagepicker.widget.largeimage.LargeImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import common.util.StringUtils;
import util.log.Logger2;

import app.image.callback.LoadCallback;
import app.image.loader2.ProgressListener;
import app.image.loader2.UrlRequest;
import app.image.model.DownloadEntry;
import app.image.zoom.decoder.FileRegionSource;
import app.imagepicker.adapter.ImagePreviewAdapter;
import app.imagepicker.media.CameraFileUtil;
import app.imagepicker.media.ImageCompressor;

import java.io.File;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class GlideImageLoader extends ImageLoader {
    public static volatile GlideImageLoader instance = null;

    public static GlideImageLoader getInstance() {
        // The unlocked check skips synchronizing once the instance exists. The second check inside
        // the lock stops two threads that both saw null from each creating one. volatile makes the
        // finished object visible to threads that never take the lock.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    public static final int placeholderResId = R.drawable.image_placeholder;
    /**
     * Loading and error use the same drawable, so a failed load looks the same as one still in
     * progress.
     */
    public static final int loadingResId = placeholderResId;
    /** Where originals are downloaded to, the folder findCachedFile looks in. */
    public static final String downloadDir = ImageCompressor.storageDir;
    /**
     * Read once, when the class is initialized.
     */
    public static final String externalStorageDir =
            Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Maps a caller-chosen request key to the subscription of its downloadAndCache call; a later
     * call with the same key overwrites the entry.
     */
    public SparseArray<Disposable> pendingDownloads = new SparseArray<>();

    @Override
    public void loadUrl(Context context, String url, ImageView imageView) {
        // Center-crops and then applies the circle transform, with no placeholder or error
        // drawable.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .transform(new GlideCircleTransform())
                .into(imageView);
    }

    @Override
    public void loadResource(Context context, int id, ImageView imageView) {
        // The non-Simple loaders use DiskCacheStrategy.DATA, which keeps only the fetched source
        // data on disk and redoes decoding and cropping on each load. The Simple variants leave
        // Glide's default strategy.
        Glide.with(context)
                .asDrawable()
                .load(id)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    @Override
    public void loadUri(Context context, Uri uri, ImageView imageView) {
        Glide.with(context)
                .asDrawable()
                .load(uri)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    @Override
    public void loadFile(Context context, File file, ImageView imageView) {
        Glide.with(context)
                .asDrawable()
                .load(file)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadGifUrl(Context context, String url, ImageView imageView) {
        // asDrawable lets Glide return an animated drawable when the data is a GIF, so the same
        // request also serves still images.
        Glide.with(context)
                .asDrawable()
                .load(url)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(imageView);
    }

    @Override
    public void loadResourceSimple(Context context, int id, ImageView imageView) {
        Glide.with(context)
                .load(id)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadUriSimple(Context context, Uri uri, ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadFileSimple(Context context, File file, ImageView imageView) {
        Glide.with(context)
                .load(file)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Unlike the other Simple variants, no placeholder or error drawable is set here.
     */
    @Override
    public void loadUrlSimple(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadUrlSized(Context context, String url, ImageView imageView, int width,
                             int height) {
        // override makes Glide decode to width by height pixels instead of the view's measured
        // size, before center cropping.
        Glide.with(context)
                .load(url)
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadUrlPriority(Context context, String url, ImageView imageView,
                                Priority priority) {
        // priority only orders this request against others Glide has queued; it does not change
        // the image produced.
        Glide.with(context)
                .load(url)
                .priority(priority)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadUrlWithCallback(Context context, String url, final ImageView imageView,
                                    final DrawableCallback drawableCallback) {
        // The drawable goes only to the callback, because DrawableTarget never sets it on the
        // view, so drawableCallback must display it itself.
        DrawableTarget drawableTarget = new DrawableTarget(imageView, drawableCallback);
        Glide.with(context)
                .load(url)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(drawableTarget);
    }

    @Override
    public void loadRoundUrl(Context context, String url, ImageView imageView, int radius) {
        // radius is passed unchanged to GlideRoundTransform, which is applied after the center
        // crop.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .transform(new GlideRoundTransform(radius))
                .into(imageView);
    }

    public void clearDiskCacheAsync(final Context context) {
        // Glide requires clearDiskCache to run off the main thread, so it runs on a new thread and
        // this method returns before clearing finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    public void clearMemoryCache(Context context) {
        // Unlike the disk cache, Glide's clearMemory must be called on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * Target for downloadOnly loads. It forwards start and clear to the listener when one is set
     * and hands the downloaded File to onReady, never changing what the view shows.
     */
    public class FileTarget extends ViewTarget<View, File> {
        public ImageFileCallback listener;
        public View view;

        public FileTarget(View view, ImageFileCallback listener) {
            super(view);
            this.listener = listener;
            this.view = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if (listener != null) {
                listener.onStarted(placeholder);
            }
        }

        @Override
        public com.bumptech.glide.request.Request getRequest() {
            // Glide reads the stored request back here to clear it when another load targets the
            // same view. Both target classes use the same key, so a FileTarget and a
            // DrawableTarget on one view replace each other's requests.
            return (com.bumptech.glide.request.Request) view.getTag(R.id.adapter_item_tag_key);
        }

        @Override
        public void setRequest(com.bumptech.glide.request.Request request) {
            view.setTag(R.id.adapter_item_tag_key, request);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            if (listener != null) {
                listener.onCleared(placeholder);
            }
        }

        /**
         * Receives the file from Glide's cache; with a null listener the file is dropped.
         */
        @Override
        public void onResourceReady(@NonNull File resource,
                      @Nullable com.bumptech.glide.request.transition.Transition<? super File> transition) {
            if (listener != null) {
                listener.onReady(resource);
            }
        }
    }

    /**
     * Static, so it can be built without a loader instance. callback must be non-null, because
     * onStarted and onCleared call it unchecked while only onReady checks for null.
     */
    public static class DrawableTarget extends ViewTarget<View, Drawable> {
        public DrawableCallback callback;
        public View view;

        public DrawableTarget(View view, DrawableCallback callback) {
            super(view);
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            callback.onStarted(placeholder);
        }

        @Override
        public com.bumptech.glide.request.Request getRequest() {
            return (com.bumptech.glide.request.Request) view.getTag(R.id.adapter_item_tag_key);
        }

        @Override
        public void setRequest(com.bumptech.glide.request.Request request) {
            view.setTag(R.id.adapter_item_tag_key, request);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            callback.onCleared(placeholder);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource,
                      @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
            if (callback != null) {
                callback.onReady(resource);
            }
        }
    }

    /**
     * Blocks on future.get(), so it must run off the main thread. The Glide file is passed with
     * the URL to CameraFileUtil.saveToCache, and that result is returned. Exceptions are printed
     * and swallowed. If get() throws, null comes back. If saveToCache throws, the file from Glide
     * is returned unchanged, because file was already assigned.
     */
    public File resolveDownload(String url, final com.bumptech.glide.request.FutureTarget<File> future) {
        File file = null;
        try {
            Logger2.debug("startDownLoad");
            file = future.get();
            if (file != null) {
                file = CameraFileUtil.saveToCache(url, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 根据网络路径查找本地缓存文件，不存在时返回 null
     */
    public String findCachedFile(String url) {
        url = url.replaceAll("_\\d+x\\d+", "");
        String name = url.substring(url.lastIndexOf("/"));
        File file = new File(ImageCompressor.storageDir + name);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Disposing the stored subscription triggers the emitter's cancellable in downloadAndCache,
     * which cancels the Glide future and interrupts a blocked get. An unknown key or an already
     * disposed subscription does nothing, and the entry stays in pendingDownloads.
     */
    public void cancelLoad(int requestKey) {
        Disposable disposable =
                pendingDownloads.get(requestKey);
        if (disposable != null && !disposable.isDisposed()) {
            try {
                disposable.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载大图，通过回调返回用于显示的 Drawable
     */
    public void loadUrlWithCallbackActivity(Activity activity, String url, final ImageView imageView,
                                            final DrawableCallback drawableCallback) {
        // No placeholder or error drawable is set. DiskCacheStrategy.ALL keeps both the source
        // data and the resized result on disk.
        DrawableTarget drawableTarget = new DrawableTarget(imageView, drawableCallback);
        // 通过 override 设置固定宽高
        Glide.with(activity)
                .load(url)
                .override(ImagePreviewAdapter.maxDisplayWidth, ImagePreviewAdapter.maxDisplayHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(drawableTarget);
    }

    public void loadLargeImage(Context context, String url, final LargeImageView imageView,
                               final DrawableCallback drawableCallback) {
        // Every drawable, the thumbnail included, is handed to the callback rather than set on the
        // LargeImageView.
        DrawableTarget drawableTarget = new DrawableTarget(imageView, drawableCallback);
        RequestBuilder<Drawable> thumbnail =
                Glide.with(context).load(
                        url);
        Glide.with(context)
                .load(url)
                .thumbnail(thumbnail)
                .placeholder(loadingResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(drawableTarget);
    }

    public void loadLargeImageToFile(Context context, final String url, final LargeImageView imageView,
                                     final ImageFileCallback fileCallback) {
        // downloadOnly fetches the original into Glide's disk cache and hands the File to
        // fileCallback.onReady without decoding it. Exceptions thrown while building the request
        // are printed and swallowed.
        FileTarget drawableTarget = new FileTarget(imageView, fileCallback);
        try {
            Glide.with(context)
                    .load(url)
                    .downloadOnly(drawableTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadLargeImageInto(Activity activity, final String url, final LargeImageView imageView) {
        // The callback ignores start and clear and passes the ready file to the view as a
        // FileRegionSource, so the view receives the file rather than a drawable decoded by Glide.
        FileTarget drawableTarget = new FileTarget(imageView, new ImageFileCallback() {
            @Override
            public void onReady(File file) {
                imageView.setImage(new FileRegionSource(file));
            }

            @Override
            public void onCleared(Drawable placeholder) {

            }

            @Override
            public void onStarted(Drawable placeholder) {

            }
        });
        Glide.with(activity)
                .load(url)
                .downloadOnly(drawableTarget);
    }

    /**
     * imgUrl is the main image. When imgAppUrl is non-empty it is requested as a thumbnail
     * alongside it, and both results reach drawableCallback. An empty imgAppUrl loads imgUrl
     * alone.
     */
    public void loadWithFallback(Context context, String imgAppUrl, String imgUrl, final View view,
                                 final DrawableCallback drawableCallback) {
        DrawableTarget drawableTarget = new DrawableTarget(view, drawableCallback);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imgUrl);
        if (!StringUtils.isEmpty(imgAppUrl)) {
            requestBuilder.thumbnail(Glide.with(context).load(imgAppUrl));
        }
        requestBuilder
                .placeholder(loadingResId)
                .error(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(drawableTarget);
    }

    /**
     * An empty url or a null callback is logged and returns; no network returns silently. In both
     * cases the callback gets no event. The subscription is not stored, so cancelLoad cannot stop
     * this download.
     */
    public void downloadImage(Context context, String url, final LoadCallback callback) {
        if (StringUtils.isEmpty(url) || callback == null) {
            Logger2.debug("url=%s  loadCallBack =%s", url, callback);
            return;
        }
        // 若无网络直接返回
        if (!CameraFileUtil.isNetworkAvailable()) {
            return;
        }
        // The downloader is built on the calling thread, and onStart runs there at subscription.
        // download runs on the io scheduler, and the result arrives on the main thread: a non-null
        // file goes to onFileReady, a null file to onError.
        Observable.just(new ImageDownloader(context, url))

                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws
                            Exception {
                        callback.onStart();
                    }
                })
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<ImageDownloader, DownloadEntry>() {

                    @Override
                    public DownloadEntry apply(ImageDownloader downloader) throws Exception {
                        return downloader.download();
                    }
                })

                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<DownloadEntry>() {
                    @Override
                    public void accept(DownloadEntry downloadEntry) throws Exception {
                        File resultFile = downloadEntry.file;
                        if (resultFile != null) {
                            callback.onFileReady(resultFile);
                        } else {
                            callback.onError();
                        }
                    }
                });
    }

    /**
     * An empty url or no network returns before any callback. requestKey must differ between
     * running downloads, since pendingDownloads keeps one subscription per key.
     */
    public void downloadAndCache(final Activity activity,
                                 final String url,
                                 final int requestKey,
                                 final LoadCallback callback,
                                 final ProgressListener progressListener) {

        if (StringUtils.isEmpty(url)) {
            return;
        }
        // 若无网络直接返回
        if (!CameraFileUtil.isNetworkAvailable()) {
            return;
        }
        Observable<File> source = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                if (activity != null) {
                    // Integer.MIN_VALUE for both sides is Glide's original-size value, so the full
                    // original file is fetched. progressListener travels with the url inside the
                    // UrlRequest model.
                    final com.bumptech.glide.request.FutureTarget<File> future = Glide.with(activity)
                            .download(new UrlRequest(url, progressListener))
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    // Registered before the blocking wait, so a dispose from cancelLoad cancels
                    // the future while resolveDownload is still blocked in get().
                    emitter.setCancellable(new io.reactivex.functions.Cancellable() {
                        @Override
                        public void cancel() throws Exception {
                            future.cancel(true);
                        }
                    });
                    File resultFile = resolveDownload(url, future);
                    // After disposal nothing is emitted; otherwise a file goes to onNext and a
                    // null result becomes an error. With a null activity the emitter gets no
                    // events at all.
                    if (!emitter.isDisposed()) {
                        if (resultFile != null) {
                            emitter.onNext(resultFile);
                        } else {
                            emitter.onError(new Exception("onDownLoadFailed"));
                        }
                        emitter.onComplete();
                    }
                }
            }
        });
        Observer<File> observer = new Observer<File>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Runs on the calling thread right after callback.onStart and before the download
                // starts on the io thread, so cancelLoad works with this key as soon as
                // downloadAndCache returns.
                pendingDownloads.put(requestKey, disposable);
            }

            @Override
            public void onNext(File file) {
                if (callback != null) {
                    callback.onFileReady(file);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onComplete() {

            }
        };

        // subscribeOn puts the blocking download on the io scheduler, and observeOn delivers
        // onNext and onError on the main thread.
        source.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws
                            Exception {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                })
                .subscribe(observer);
    }
}
