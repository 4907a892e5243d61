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

import g.b.h0;
import g.b.i0;

import h.d.a.f_2;
import h.d.a.k_2;
import h.d.a.q.h.g_2;
import h.d.a.u.k.r_2;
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

import k.b.b0;
import k.b.c0;
import k.b.g0;
import k.b.s0.b;
import k.b.v0.o_2;
import k.b.z;

/**
 * Created once through double-checked locking; the volatile field keeps the unsynchronised first
 * check from seeing a half-built instance.
 */
public class GlideImageLoader extends ImageLoader {
    public static volatile GlideImageLoader instance = null;

    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * The loading and placeholder ids are the same drawable, so both states look identical.
     */
    public static final int placeholderResId = R.drawable.image_placeholder;
    public static final int loadingResId = placeholderResId;
    /**
     * Read once, when the class is loaded.
     */
    public static final String externalStorageDir =
            Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Keyed by requestKey. A later subscription with the same key replaces the earlier entry, and
     * cancelLoad disposes an entry without removing it.
     */
    public SparseArray<b> pendingDownloads = new SparseArray<>();

    @Override
    public void loadUrl(Context context, String url, ImageView imageView) {
        f_2.D(context)
                .load(url)
                .h()
                .M0(new GlideCircleTransform())
                .m1(imageView);
    }

    @Override
    public void loadResource(Context context, int id, ImageView imageView) {
        f_2.D(context)
                .v()
                .n(id)
                .z0(loadingResId)
                .w(placeholderResId)
                .h()
                .q(g_2.c)
                .m1(imageView);
    }

    @Override
    public void loadUri(Context context, Uri uri, ImageView imageView) {
        f_2.D(context)
                .v()
                .c(uri)
                .z0(loadingResId)
                .w(placeholderResId)
                .h()
                .q(g_2.c)
                .m1(imageView);
    }

    @Override
    public void loadFile(Context context, File file, ImageView imageView) {
        f_2.D(context)
                .v()
                .e(file)
                .z0(loadingResId)
                .w(placeholderResId)
                .q(g_2.c)
                .h()
                .m1(imageView);
    }

    @Override
    public void loadGifUrl(Context context, String url, ImageView imageView) {
        f_2.D(context)
                .v()
                .load(url)
                .z0(loadingResId)
                .w(placeholderResId)
                .h()
                .q(g_2.c)
                .m1(imageView);
    }

    @Override
    public void loadResourceSimple(Context context, int id, ImageView imageView) {
        f_2.D(context)
                .n(id)
                .z0(loadingResId)
                .w(placeholderResId)
                .h()
                .m1(imageView);
    }

    @Override
    public void loadUriSimple(Context context, Uri uri, ImageView imageView) {
        f_2.D(context)
                .c(uri)
                .z0(loadingResId)
                .w(placeholderResId)
                .h()
                .m1(imageView);
    }

    @Override
    public void loadFileSimple(Context context, File file, ImageView imageView) {
        f_2.D(context)
                .e(file)
                .z0(loadingResId)
                .w(placeholderResId)
                .h()
                .m1(imageView);
    }

    @Override
    public void loadUrlSimple(Context context, String url, ImageView imageView) {
        f_2.D(context)
                .load(url)
                .h()
                .m1(imageView);
    }

    @Override
    public void loadUrlSized(Context context, String url, ImageView imageView, int width,
                             int height) {
        f_2.D(context)
                .load(url)
                .y0(width, height)
                .h()
                .m1(imageView);
    }

    @Override
    public void loadUrlPriority(Context context, String url, ImageView imageView,
                                Priority priority) {
        f_2.D(context)
                .load(url)
                .B0(priority)
                .h()
                .m1(imageView);
    }

    @Override
    public void loadUrlWithCallback(Context context, String url, final ImageView imageView,
                                    final DrawableCallback drawableCallback) {
        DrawableTarget drawableTarget = new DrawableTarget(imageView, drawableCallback);
        f_2.D(context)
                .load(url)
                .z0(loadingResId)
                .w(placeholderResId)
                .q(g_2.c)
                .h()
                .j1(drawableTarget);
    }

    @Override
    public void loadRoundUrl(Context context, String url, ImageView imageView, int radius) {
        f_2.D(context)
                .load(url)
                .h()
                .M0(new GlideRoundTransform(radius))
                .m1(imageView);
    }

    /**
     * Each call starts its own thread and returns at once; nothing waits for it or reports when it
     * ends.
     */
    public void clearDiskCacheAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                f_2.d(context).b();
            }
        }).start();
    }

    /**
     * Runs on the calling thread, unlike clearDiskCacheAsync.
     */
    public void clearMemoryCache(Context context) {
        f_2.d(context).c();
    }

    /**
     * Stores its request in the view tag under adapter_item_tag_key, so that key must not be used
     * for anything else on the same view. A null listener is allowed on every path.
     */
    public class FileTarget extends r_2<View, File> {
        public ImageFileCallback listener;
        public View view;

        public FileTarget(View view, ImageFileCallback listener) {
            super(view);
            this.listener = listener;
            this.view = view;
        }

        @Override
        public void g(Drawable placeholder) {
            super.g(placeholder);
            if (listener != null) {
                listener.onStarted(placeholder);
            }
        }

        @Override
        public h.d.a.u.d_2 getRequest() {
            return (h.d.a.u.d_2) view.getTag(R.id.adapter_item_tag_key);
        }

        @Override
        public void k(h.d.a.u.d_2 request) {
            view.setTag(R.id.adapter_item_tag_key, request);
        }

        @Override
        public void l(@i0 Drawable placeholder) {
            super.l(placeholder);
            if (listener != null) {
                listener.onCleared(placeholder);
            }
        }

        @Override
        public void i(@h0 File resource,
                      @i0 h.d.a.u.l.f_2<? super File> transition) {
            if (listener != null) {
                listener.onReady(resource);
            }
        }
    }

    /**
     * Same tag rule as FileTarget. The start and clear paths call the callback without a null
     * check, so a null callback is only tolerated on the ready path.
     */
    public static class DrawableTarget extends r_2<View, Drawable> {
        public DrawableCallback callback;
        public View view;

        public DrawableTarget(View view, DrawableCallback callback) {
            super(view);
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void g(Drawable placeholder) {
            super.g(placeholder);
            callback.onStarted(placeholder);
        }

        @Override
        public h.d.a.u.d_2 getRequest() {
            return (h.d.a.u.d_2) view.getTag(R.id.adapter_item_tag_key);
        }

        @Override
        public void k(h.d.a.u.d_2 request) {
            view.setTag(R.id.adapter_item_tag_key, request);
        }

        @Override
        public void l(@i0 Drawable placeholder) {
            super.l(placeholder);
            callback.onCleared(placeholder);
        }

        @Override
        public void i(@h0 Drawable resource,
                      @i0 h.d.a.u.l.f_2<? super Drawable> transition) {
            if (callback != null) {
                callback.onReady(resource);
            }
        }
    }

    /**
     * Returns the copy made by saveToCache. Returns null when the future yields null or when get
     * or saveToCache throws; the exception is only printed.
     */
    public File resolveDownload(String url, final h.d.a.u.c<File> future) {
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
        // Every "_<w>x<h>" part is removed before the file name is taken. For example,
        // "a/b/pic_200x300.jpg" becomes "a/b/pic.jpg", and the name is "/pic.jpg" with the slash
        // kept, which is appended to storageDir. The url must be non-null and contain '/', or
        // substring(-1) throws.
        url = url.replaceAll("_\\d+x\\d+", "");
        String name = url.substring(url.lastIndexOf("/"));
        File file = new File(ImageCompressor.storageDir + name);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * An unknown key or an already disposed entry does nothing. The entry stays in
     * pendingDownloads either way.
     */
    public void cancelLoad(int requestKey) {
        b disposable =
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
        // Unlike loadUrlWithCallback, no loading or placeholder ids are passed.
        DrawableTarget drawableTarget = new DrawableTarget(imageView, drawableCallback);
        // 通过 override 设置固定宽高
        f_2.B(activity)
                .load(url)
                .y0(ImagePreviewAdapter.maxDisplayWidth, ImagePreviewAdapter.maxDisplayHeight)
                .q(g_2.a)
                .j1(drawableTarget);
    }

    public void loadLargeImage(Context context, String url, final LargeImageView imageView,
                               final DrawableCallback drawableCallback) {
        DrawableTarget drawableTarget = new DrawableTarget(imageView, drawableCallback);
        // The thumbnail request uses the same url as the main request.
        k_2<Drawable> thumbnail =
                f_2.D(context).load(
                        url);
        f_2.D(context)
                .load(url)
                .F1(thumbnail)
                .z0(loadingResId)
                .w(placeholderResId)
                .q(g_2.c)
                .j1(drawableTarget);
    }

    public void loadLargeImageToFile(Context context, final String url, final LargeImageView imageView,
                                     final ImageFileCallback fileCallback) {
        FileTarget drawableTarget = new FileTarget(imageView, fileCallback);
        // An exception while starting the request is only printed; fileCallback is not told.
        try {
            f_2.D(context)
                    .load(url)
                    .d1(drawableTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadLargeImageInto(Activity activity, final String url, final LargeImageView imageView) {
        // Only onReady acts, wrapping the file in a FileRegionSource for the view; start and clear
        // leave the view alone.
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
        f_2.B(activity)
                .load(url)
                .d1(drawableTarget);
    }

    public void loadWithFallback(Context context, String imgAppUrl, String imgUrl, final View view,
                                 final DrawableCallback drawableCallback) {
        DrawableTarget drawableTarget = new DrawableTarget(view, drawableCallback);
        // imgUrl is always the main request.
        k_2<Drawable> requestBuilder = f_2.D(context).load(imgUrl);
        // A non-empty imgAppUrl is attached the same way loadLargeImage attaches its thumbnail; an
        // empty or null one loads imgUrl alone.
        if (!StringUtils.isEmpty(imgAppUrl)) {
            requestBuilder.F1(f_2.D(context).load(imgAppUrl));
        }
        requestBuilder
                .z0(loadingResId)
                .w(placeholderResId)
                .q(g_2.c)
                .j1(drawableTarget);
    }

    public void downloadImage(Context context, String url, final LoadCallback callback) {
        // An empty url or a null callback returns after logging; with no network it returns
        // silently. In both cases the callback gets no event at all.
        if (StringUtils.isEmpty(url) || callback == null) {
            Logger2.debug("url=%s  loadCallBack =%s", url, callback);
            return;
        }
        // 若无网络直接返回
        if (!CameraFileUtil.isNetworkAvailable()) {
            return;
        }
        // The disposable is not stored in pendingDownloads, so cancelLoad has no handle on this
        // download.
        z.k3(new ImageDownloader(context, url))

                .X1(new k.b.v0.g_2<b>() {
                    @Override
                    public void accept(b disposable) throws
                            Exception {
                        callback.onStart();
                    }
                })
                .Z3(k.b.c1.b.d())
                .y3(new o_2<ImageDownloader, DownloadEntry>() {

                    @Override
                    public DownloadEntry apply(ImageDownloader downloader) throws Exception {
                        return downloader.download();
                    }
                })

                .Z3(k.b.q0.d.a.c())
                .C5(new k.b.v0.g_2<DownloadEntry>() {
                    @Override
                    public void accept(DownloadEntry downloadEntry) throws Exception {
                        // An entry with a null file reports onError; otherwise onFileReady gets
                        // the copied file.
                        File resultFile = downloadEntry.file;
                        if (resultFile != null) {
                            callback.onFileReady(resultFile);
                        } else {
                            callback.onError();
                        }
                    }
                });
    }

    public void downloadAndCache(final Activity activity,
                                 final String url,
                                 final int requestKey,
                                 final LoadCallback callback,
                                 final ProgressListener progressListener) {

        // Empty url or no network returns without any callback, not even onStart.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // 若无网络直接返回
        if (!CameraFileUtil.isNetworkAvailable()) {
            return;
        }
        z source = z.p1(new c0<File>() {
            @Override
            public void a(b0<File> emitter) throws Exception {
                // With a null activity the source emits nothing and never completes, so the
                // callback only sees onStart.
                if (activity != null) {
                    final h.d.a.u.c<File> future = f_2.B(activity)
                            .m(new UrlRequest(url, progressListener))
                            .c1(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    // Registered before resolveDownload waits, so disposing the subscription
                    // during the wait reaches future.cancel(true).
                    emitter.setCancellable(new k.b.v0.f_2() {
                        @Override
                        public void cancel() throws Exception {
                            future.cancel(true);
                        }
                    });
                    File resultFile = resolveDownload(url, future);
                    // After disposal the result is dropped, although saveToCache may already have
                    // written the file.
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
        // callback may be null; every use checks it.
        g0 observer = new g0<File>() {
            @Override
            public void onSubscribe(b disposable) {
                // Must run before any result arrives so that cancelLoad(requestKey) can reach this
                // download; it replaces any earlier entry under the same key.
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

        source.H5(k.b.c1.b.d())
                .Z3(k.b.q0.d.a.c())
                .X1(new k.b.v0.g_2<b>() {
                    @Override
                    public void accept(b disposable) throws
                            Exception {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                })
                .subscribe(observer);
    }
}
