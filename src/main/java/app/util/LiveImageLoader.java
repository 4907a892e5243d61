/*
 * Chains image-loading options on a LoaderBuilder, then hands a URL or a drawable resource to
 * ImageLoaderDelegate, either for display in an ImageView or for preloading. newBuilder() starts a
 * fresh builder. Option methods build up one ImageLoaderOptions.Builder, which is only built when
 * into() or preload() runs; url, resId, padding and the listener sit in public fields. into() does
 * nothing for views whose Activity is finishing or destroyed, then picks one of three delegate
 * calls based on the source. EmptyLoadingListener supplies a shared no-op listener so URL loads
 * always pass a non-null callback.
 */
package app.util;

import sdk.platform.AppContext;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import app.image.loader.ImageLoaderDelegate;
import app.image.loader.listener.ImageLoadListener;
import sdk.platform.AppContext;
import util.log.Logger2;

import com.bumptech.glide.load.Transformation;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.library.glide.transformation.RoundedCornersTransformation;

public class LiveImageLoader {

    public final static String TAG = "LiveImageLoader";

    /**
     * Each call returns a new builder; a builder keeps its url, listener and options, so reusing
     * one carries them into the next load.
     */
    public static LoaderBuilder newBuilder() {
        return new LoaderBuilder();
    }

    /**
     * Mutable builder where url and resId exclude each other: setUrl clears resId and setResource
     * clears url. Option methods all forward to one ImageLoaderOptions.Builder, save padding, which
     * into() sets on the view; all return this for chaining. Nothing is reset after into() or
     * preload().
     */
    public static final class LoaderBuilder {

        public String url;
        public int resId;
        public ImageLoaderOptions.Builder options = new ImageLoaderOptions.Builder();
        public ImageLoadListener loadingListener;
        /**
         * Negative (the default -1) means into() leaves the view's padding alone; zero or more is
         * applied to all four sides.
         */
        public int padding = -1;

        /**
         * Options are built again on every into() or preload(), so options added between two loads
         * take effect in the second.
         */
        private ImageLoaderOptions buildOptions() {
            return options.build();
        }

        public LoaderBuilder circleCrop() {
            options.circleCrop();
            return this;
        }

        public LoaderBuilder centerCrop() {
            options.centerCrop();
            return this;
        }

        public LoaderBuilder centerInside() {
            options.circleCrop();
            return this;
        }

        public LoaderBuilder dontTransform() {
            options.cropToFill();
            return this;
        }

        public LoaderBuilder diskCacheStrategy(ImageLoaderOptions.DiskCacheStrategy diskCacheStrategy) {
            options.diskCacheStrategy(diskCacheStrategy);
            return this;
        }

        public LoaderBuilder skipMemoryCache() {
            options.skipMemoryCache();
            return this;
        }

        /**
         * The drawable is resolved right away through the application context's resources, so an
         * invalid id fails here rather than at load time.
         */
        public LoaderBuilder placeholder(int resId) {
            options.placeholderDrawable(AppContext.getContext().getResources().getDrawable(resId));
            return this;
        }

        public LoaderBuilder errorDrawable(Drawable errorDrawable) {
            options.errorDrawable(errorDrawable);
            return this;
        }

        public LoaderBuilder noCrossFade() {
            options.centerInside();
            return this;
        }

        /**
         * Shows the configured source in imageView. It returns silently when the view or its
         * context is null, or when that context is an Activity that is finishing or, on API 17 and
         * later, destroyed. Any exception from the load is caught and dropped.
         */
        public void into(ImageView imageView) {
            if (imageView == null || imageView.getContext() == null) {
                Logger2.debug("%s ImageView  or ImageView.getContext is null : %s", TAG, imageView);
                return;
            }
            if (imageView.getContext() instanceof Activity) {
                Activity activity = (Activity) imageView.getContext();
                if (activity.isFinishing() ) {
                    Logger2.debug("%s Activity isFinishing or isDestroyed: %s", TAG, activity);
                    return;
                }
                // isDestroyed() only exists from JELLY_BEAN_MR1, so the SDK check must come first
                // in the condition to avoid calling it on older platforms.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    Logger2.debug("%s Activity isFinishing or isDestroyed: %s", TAG, activity);
                    return;
                }
            }
            // Padding is set before the load starts and stays even if loading later fails.
            if (padding >= 0) {
                imageView.setPadding(padding, padding, padding, padding);
            }
            try {
                if (url != null) {
                    // The no-op listener is written back into the field, so a later into() on the
                    // same builder keeps using it.
                    if (null == this.loadingListener) {
                        this.loadingListener = EmptyLoadingListener.getInstance();
                    }
                    if (url.indexOf("file://") == 0) {
                        ImageLoaderDelegate.getInstance().loadInto(url, imageView, buildOptions(), this.loadingListener);
                    } else {
                        // The formatted url replaces the field, so a second into() on the same
                        // builder formats the already formatted value again.
                        url = UrlUtils.formatUrl(url);
                        ImageLoaderDelegate.getInstance().loadWithOptionsAndCallback(url, imageView, buildOptions(), this.loadingListener);
                    }
                } else {
                    // Resource loads take no listener: a set listener is only reported through a
                    // logged exception and is never called. If neither setUrl nor setResource was
                    // used, resId is 0 and that is the value passed.
                    if (this.loadingListener != null) {
                        Logger2.error(new Exception("LoadingListener on local resource is not support yet"));
                    }
                    ImageLoaderDelegate.getInstance().displayResourceWithOptions(this.resId, imageView, this.buildOptions());
                }
            } catch (Exception e) {
            }

        }


        public void preload(ImageLoadListener loadingListener) {
            ImageLoaderDelegate.getInstance().loadImage(this.url, this.buildOptions(), loadingListener);
        }

        public LoaderBuilder setLoadingListener(ImageLoadListener loadingListener) {
            this.loadingListener = loadingListener;
            return this;
        }

        public LoaderBuilder setResource(int resId) {
            this.url = null;
            this.resId = resId;
            return this;
        }

        public LoaderBuilder setUrl(String url) {
            this.resId = 0;
            this.url = url;
            return this;
        }

        public LoaderBuilder resize(int width, int height) {
            options.overrideSize(width, height);
            return this;
        }

        public LoaderBuilder resizeTo(ImageLoaderOptions.Size2 size2) {
            options.overrideSize(size2.getWidth(), size2.getHeight());
            return this;
        }

        public LoaderBuilder radius(int radius) {
            options.fallbackResId(radius);
            return this;
        }

        public LoaderBuilder foreground(Drawable drawable) {
            options.errorDrawable(drawable);
            return this;
        }

        /**
         * Neither reads nor changes builder state: it starts a Glide preload of the given url on
         * the application context, caching the decoded resource on disk, and returns this only for
         * chaining.
         */
        public LoaderBuilder preloadGlide(String url) {
            com.bumptech.glide.RequestBuilder<?> request = com.bumptech.glide.Glide.with(AppContext.getContext()).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
            request.preload();
            return this;

        }

        public LoaderBuilder padding(int padding) {
            this.padding = padding;
            return this;
        }

        public LoaderBuilder roundedCorners(RoundedCornersTransformation.CornerType cornerType, int radius) {
            options.roundedCorners(cornerType, radius);
            return this;
        }

        public LoaderBuilder transformations(Transformation<Bitmap>... transformations) {
            options.transformations(transformations);
            return this;
        }

        public LoaderBuilder() {

        }
    }

    /**
     * Stateless no-op listener shared through INSTANCE; into() substitutes it when no listener is
     * set for a URL load.
     */
    public static class EmptyLoadingListener implements ImageLoadListener {

        public static final EmptyLoadingListener INSTANCE = new EmptyLoadingListener();

        public static EmptyLoadingListener getInstance() {
            return INSTANCE;
        }

        @Override
        public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadFailed(String imageUri, View view, Exception reason) {

        }
    }

}
