/*
 * Shows a swipeable, zoomable preview of picked or remote images, one LargeImageView page per
 * MediaItemState. Binding resets the recycled page, tags its image view with the media's effective
 * path, then picks one of several loaders (local file, already downloaded file, resized thumbnail,
 * plain network file) from flags on the item. Every asynchronous result passes through a tag
 * check, so a recycled view never shows a result meant for another item. The optional
 * OnPreviewListener is told when each page starts and finishes loading. Screen and maximum display
 * sizes are static, so the most recently constructed adapter sets them for all instances.
 */
package app.imagepicker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.widget.largeimage.LargeImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import common.util.StringUtils;
import app.imagepicker2.PickerCallbacks;
import app.image.model.MediaItemState;
import app.imagepicker.loader.DrawableCallback;
import app.imagepicker.loader.GlideImageLoader;
import app.imagepicker.loader.ImageFileCallback;
import sdk.platform.AppContext;
import app.imagepicker.media.DisplayUtils;
import app.imagepicker.widget.largeimage.callback.OnImageLoadListener;
import app.image.zoom.decoder.FileRegionSource;
import imagekit.util.ExifHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ImagePreviewAdapter extends ListPagerAdapter<ImagePreviewAdapter.PreviewViewHolder,MediaItemState> {
    public Activity activity;

    public OnPreviewListener pageListener;
    /**
     * Only the value 2 changes behaviour: it makes local images load through a resized Glide
     * request instead of full region decoding.
     */
    public int mode;
    //点击监听事件
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    /**
     * Installed on normal pages by resetItemView; returning false leaves double taps to
     * LargeImageView's own handling.
     */
    public LargeImageView.OnDoubleClickListener noDoubleTapListener = new LargeImageView.OnDoubleClickListener() {
        @Override
        public boolean onDoubleClick(LargeImageView view, MotionEvent event) {
            return false;
        }
    };

    /**
     * Normal pages keep the view's computed maximum zoom but never shrink below scale 1.
     */
    public LargeImageView.CriticalScaleValueHook defaultScaleHook = new LargeImageView.CriticalScaleValueHook() {
        @Override
        public float getMaxScale(LargeImageView view, int layoutW, int drawW, float scale) {
            return scale;
        }

        @Override
        public float getMinScale(LargeImageView view, int layoutW, int drawW, float scale) {
            return 1f;
        }
    };

    /**
     * Used on deleted-item pages: both limits are 1, so the placeholder cannot be zoomed.
     */
    public LargeImageView.CriticalScaleValueHook unitScaleHook = new LargeImageView.CriticalScaleValueHook() {
        @Override
        public float getMaxScale(LargeImageView view, int layoutW, int drawW, float scale) {
            return 1f;
        }

        @Override
        public float getMinScale(LargeImageView view, int layoutW, int drawW, float scale) {
            return 1f;
        }
    };

    /**
     * Used on deleted-item pages, where a double tap is forwarded to clickListener and consumed.
     */
    public LargeImageView.OnDoubleClickListener doubleTapListener = new LargeImageView.OnDoubleClickListener() {
        @Override
        public boolean onDoubleClick(LargeImageView view, MotionEvent event) {
            clickListener.onClick(view);
            return true;
        }
    };

    /**
     * Static and shared by all instances: each constructor overwrites them through initScreenSize.
     */
    public static int maxDisplayWidth;
    public static int maxDisplayHeight;
    public static int screenWidth;
    public static int screenHeight;


    /**
     * This constructor leaves mode at 0, so local images take the full region-decoding path.
     */
    public ImagePreviewAdapter(Activity activity) {
        super(activity,new ArrayList<>());
        this.activity = activity;
        initScreenSize();
    }

    public ImagePreviewAdapter(Activity activity, List<MediaItemState> imagePaths,int mode) {
        super(activity,imagePaths);
        this.activity = activity;
        this.mode = mode;
        initScreenSize();
    }

    /**
     * Listeners are only set when non-null, so a recycled view keeps any listener it already had.
     */
    private void bindClickListeners(PreviewViewHolder holder) {
        if (clickListener != null) {
            holder.image.setOnClickListener(clickListener);
        }
        if (longClickListener != null) {
            holder.image.setOnLongClickListener(longClickListener);
        }
    }

    private boolean applyResourceImage(@DrawableRes int resId, LargeImageView view, MediaItemState imageMedia) {
        if (!isTagMatch(view, imageMedia)) {
            return false;
        }

        view.setImage(resId);
        return true;
    }

    private boolean applyBitmapImage(Bitmap bitmap, LargeImageView view, MediaItemState imageMedia) {
        if (!isTagMatch(view, imageMedia)) {
            return false;
        }

        view.setImage(bitmap);
        return true;
    }

    private boolean applyDrawableImage(Drawable drawable, LargeImageView targetView, MediaItemState mediaItem) {
        if (!isTagMatch(targetView, mediaItem)) {
            return false;
        }

        targetView.setImage(drawable);
        return true;
    }

    /**
     * The tag is written in bindItem (or scheduleRescale) before a load starts; a callback applies
     * its result only if the view still carries the path of the item that started it.
     */
    private boolean isTagMatch(LargeImageView largeImageView, MediaItemState mediaItem) {
        final String tag = (String) largeImageView.getTag();
        return tag != null && tag.equals(mediaItem.media.getEffectivePath());
    }


    /**
     * Unlike the resource, bitmap and drawable variants, the file is handed to a region decoder,
     * so very large images can be shown without decoding them whole.
     */
    private boolean applyFileImage(File file, LargeImageView largeImageView, MediaItemState imageMedia) {
        if (!isTagMatch(largeImageView, imageMedia)) {
            return false;
        }
        largeImageView.setImage(new FileRegionSource(file));
        return true;
    }

    /**
     * Looks at thumbPath, not the effective path: "photo_200x300.jpg" contains "_200x300" and
     * matches, "photo.jpg" does not.
     */
    private boolean hasResolutionSuffix(MediaItemState mediaItem) {
        String path = mediaItem.media.thumbPath;
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        Matcher matcher = Pattern.compile("_\\d+x\\d+").matcher(path);
        return matcher.find();
    }

    /**
     * Returns {width, height} for the Glide override, or null when the size is unknown or the
     * image is too tall and narrow. With a 1080x1920 screen, 4000x3000 gives {1080, 810}, 800x600
     * is kept as is, 1500x3000 gives {960, 1920} and 1000x3000 (ratio 0.33) gives null.
     */
    private int[] computeDisplaySize(BaseMedia media) {
        int width = media.width;
        int height = media.height;
        if (width <= 0 || height <= 0) {
            return null;
        }

        float aspectRatio = (float) width / height;
        int bestWidth = width;
        int bestHeight = height;

        // Landscape wider than the screen: fit to the screen width and keep the aspect ratio.
        if (width > height && width > screenWidth) {
            bestWidth = screenWidth;
            bestHeight = (int) (screenWidth / aspectRatio);
        } else if (height < width || height <= screenHeight) {
            bestWidth = width;
            bestHeight = height;
        } else {
            // Very narrow images (width/height at most 0.4) are left to full region decoding
            // rather than being scaled to screen height.
            if (aspectRatio <= 0.4) {
                return null;
            }
            bestHeight = screenHeight;
            bestWidth = (int) (screenHeight * aspectRatio);
        }

        // For EXIF rotations of 90 or 270 degrees the returned pair is swapped, since width and
        // height apply to the image before rotation.
        int orientation = ExifHelper.getOrientation(media.getEffectivePath());
        boolean swapDimensions = orientation == 90 || orientation == 270;
        return swapDimensions
                ? new int[]{bestHeight, bestWidth}
                : new int[]{bestWidth, bestHeight};
    }

    /**
     * Each maximum is the smaller of the screen dimension and the configured maximum image size,
     * e.g. a 1080x1920 screen with a limit of 1280 gives 1080x1280.
     */
    private void initScreenSize() {
        DisplayMetrics displayMetrics = DisplayUtils.getScreenMetrics(activity);
        int maxWidth = PickerCallbacks.getConfig().getMaxImageSize();
        int maxHeight = PickerCallbacks.getConfig().getMaxImageSize();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        maxDisplayWidth = screenWidth <= maxWidth ? screenWidth : maxWidth;
        maxDisplayHeight = screenHeight <= maxHeight ? screenHeight : maxHeight;
    }

    /**
     * A path containing the loader's external storage directory is taken to be a local file.
     */
    private boolean containsMarker(String path) {
        return path.contains(GlideImageLoader.externalStorageDir);
    }

    /**
     * Second-stage load used after a resized thumbnail has been shown, or for items whose failed
     * flag is set. Nothing is started when the activity is null or finishing, so onItemLoadEnd is
     * never reported in that case.
     */
    private void loadImageWithCallback(final LargeImageView view, final MediaItemState imageMedia, final String url, final int pos) {
        if (pageListener != null) {
            pageListener.onItemLoadStart(pos);
        }
        if (activity != null && !activity.isFinishing()) {
            GlideImageLoader.getInstance().loadLargeImage(activity, url, view, new DrawableCallback() {
                @Override
                public void onStarted(Drawable placeholder) {
                    // scheduleRescale sets canceled before calling this, so the drawable already
                    // on screen stays in place instead of flashing the placeholder while the
                    // larger image loads.
                    if (!imageMedia.canceled) {
                        showPlaceholder(view, imageMedia);
                    }
                }

                @Override
                public void onReady(Drawable resource) {
                    applyDrawableImage(resource, view, imageMedia);
                    // These flags make the next bind of this item skip loadAndApply and come
                    // straight here, so the rescale step is not repeated.
                    imageMedia.failed = true;
                    imageMedia.pending = true;
                    if (pageListener != null) {
                        pageListener.onItemLoadEnd(pos);
                    }
                }

                @Override
                public void onCleared(Drawable placeholder) {
                    if (!imageMedia.canceled) {
                        showPlaceholder(view, imageMedia);
                    }
                }
            });
        }
    }

    /**
     * Branch order matters: the local-file check comes first, then the downloaded flag, then the
     * resolution suffix, and anything else is fetched over the network to a file.
     */
    private void bindItem(PreviewViewHolder viewHolder, final int pos, final MediaItemState mediaItem) {
        BaseMedia media = mediaItem.media;
        resetItemView(viewHolder);

        final String path = media.getEffectivePath();
        if (StringUtils.isEmpty(path)) {
            return;
        }

        // Must be set before any load starts, because every callback compares against it.
        viewHolder.image.setTag(path);
        if (containsMarker(path) && !mediaItem.downloaded) {
            loadWithGlide(viewHolder.image, mediaItem);
        } else if (mediaItem.downloaded) {
            if (pageListener != null) {
                pageListener.onItemLoadEnd(pos);
            }
            // onItemLoadEnd is reported before the file is loaded, since this path reports no
            // progress of its own.
            loadFileOnly(viewHolder.image, mediaItem, path);
        } else if (hasResolutionSuffix(mediaItem)) {
            if (mediaItem.failed) {
                loadImageWithCallback(viewHolder.image, mediaItem, path, pos);
            } else {
                loadAndApply(viewHolder.image, mediaItem, path, pos);
            }
        } else {
            loadNetworkImage(viewHolder.image, mediaItem, path, pos);
        }
    }

    /**
     * The image is fetched to a file and shown by region decoding. onCleared does nothing, so
     * after a failure the placeholder from onStarted stays and onItemLoadEnd is not reported.
     */
    private void loadNetworkImage(final LargeImageView largeImageView, final MediaItemState imageMedia, final String url, final int pos) {
        if (pageListener != null) {
            pageListener.onItemLoadStart(pos);
        }

        GlideImageLoader.getInstance().loadLargeImageToFile(activity, url, largeImageView, new ImageFileCallback() {
            @Override
            public void onStarted(Drawable placeholder) {
                showPlaceholder(largeImageView, imageMedia);
            }

            @Override
            public void onCleared(Drawable errorPlaceholder) {}

            @Override
            public void onReady(File file) {
                applyFileImage(file, largeImageView, imageMedia);
                imageMedia.failed = true;
                imageMedia.pending = true;
                if (pageListener != null) {
                    pageListener.onItemLoadEnd(pos);
                }
            }
        });
    }

    /**
     * No tag check here: results are written to the view directly. In mode 2 a scaled,
     * center-cropped drawable is requested at the size from computeDisplaySize.
     */
    private void loadWithGlide(LargeImageView largeImageView, final MediaItemState imageMedia) {
        if (mode == 2) {
            BaseMedia baseMedia = imageMedia.media;
            int[] displaySize = computeDisplaySize(baseMedia);
            // A null size (unknown dimensions or very narrow image) falls back to region decoding
            // of the full file.
            if (displaySize == null) {
                largeImageView.setImage(new FileRegionSource(imageMedia.media.getEffectivePath()));
            }else {
                Glide.with(activity).load(baseMedia.getEffectivePath())
                        .override(displaySize[0], displaySize[1])
                        .placeholder(R.drawable.image_placeholder)
                        .error(R.drawable.image_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .centerCrop()
                        .into(new GlideImageLoader.DrawableTarget(largeImageView, new DrawableCallback() {
                            @Override
                            public void onStarted(Drawable placeholder) {
                                largeImageView.setImage(placeholder);
                            }

                            @Override
                            public void onReady(Drawable resource) {
                                largeImageView.setImage(resource);
                            }

                            @Override
                            public void onCleared(Drawable errorPlaceholder) {
                                largeImageView.setImage(errorPlaceholder);
                            }
                        }));
            }
        } else {
            largeImageView.setImage(new FileRegionSource(imageMedia.media.getEffectivePath()));
        }
    }

    /**
     * Tag-checked file load with no placeholder and no listener calls; bindItem has already
     * reported the end of loading.
     */
    private void loadFileOnly(LargeImageView largeImageView, final MediaItemState imageMedia, final String url) {
        GlideImageLoader.getInstance().loadLargeImageToFile(activity, url, largeImageView, new ImageFileCallback() {
            @Override
            public void onStarted(Drawable placeholder) {}

            @Override
            public void onReady(File file) {
                applyFileImage(file, largeImageView, imageMedia);
            }

            @Override
            public void onCleared(Drawable errorPlaceholder) {}
        });
    }

    /**
     * First stage for suffixed thumbnails: shows the small image, then asks scheduleRescale to
     * load a larger one. It has the same activity guard as loadImageWithCallback.
     */
    private void loadAndApply(final LargeImageView largeImageView, final MediaItemState imageMedia, final String url, final int pos) {
        if (pageListener != null) {
            pageListener.onItemLoadStart(pos);
        }
        if (activity != null && !activity.isFinishing()) {
            GlideImageLoader.getInstance().loadLargeImage(activity, url, largeImageView, new DrawableCallback() {
                @Override
                public void onStarted(Drawable placeholder) {
                    showPlaceholder(largeImageView, imageMedia);
                }

                @Override
                public void onReady(Drawable resource) {
                    // The rescale is scheduled only when the drawable was applied, i.e. the view
                    // still belongs to this item.
                    if (applyDrawableImage(resource, largeImageView, imageMedia)) {
                        scheduleRescale(imageMedia, largeImageView, pos);
                    }
                }

                @Override
                public void onCleared(Drawable placeholder) {
                    showPlaceholder(largeImageView, imageMedia);
                }
            });
        }
    }


    /**
     * The guard skips positions beyond the list and items marked deleted. The Handler is created
     * on the calling thread's looper, and the rewrite runs 50 ms later.
     */
    private void scheduleRescale(final MediaItemState mediaItem, final LargeImageView largeImageView, final int pos) {
        if (items == null || items.size() <= pos || items.get(pos).media.isDelete) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every "_WxH" part is replaced with the maximum display size: "photo_200x300.jpg"
                // with maxima of 1080x1280 becomes "photo_1080x1280.jpg".
                String adjustedPath = mediaItem.media.thumbPath.replaceAll("_\\d+x\\d+", "_" + maxDisplayWidth + "x" + maxDisplayHeight);
                mediaItem.media.thumbPath = adjustedPath;
                // Stops the placeholder being shown during the second load. The tag is moved to
                // the new path so that later callbacks are compared against it.
                mediaItem.canceled = true;
                largeImageView.setTag(adjustedPath);
                loadImageWithCallback(largeImageView, mediaItem, adjustedPath, pos);
            }
        }, 50L);
    }

    /**
     * Deleted items show a fixed 133x144 dp icon with no zoom and with double tap forwarded as a
     * click.
     */
    private void bindDeleteItem(PreviewViewHolder holder, MediaItemState item) {
        item.pending = true;
        // Replaces the path tag that pending load callbacks compare against.
        holder.image.setTag("1");
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.height = DisplayUtils.dpToPx(AppContext.getAppContext(), 144f);
        lp.width = DisplayUtils.dpToPx(AppContext.getAppContext(), 133f);
        holder.itemView.setOnClickListener(clickListener);
        holder.image.setImage(R.drawable.ic_picture_delete);
        holder.image.setOnDoubleClickListener(doubleTapListener);
        holder.image.setCriticalScaleValueHook(unitScaleHook);
        holder.deleteView.setVisibility(View.VISIBLE);
    }

    /**
     * Recycled pages may carry the delete layout, so the label, zoom hook, double-tap handling and
     * full-size layout are restored before each normal bind.
     */
    private void resetItemView(PreviewViewHolder holder) {
        holder.deleteView.setVisibility(View.GONE);
        holder.image.setCriticalScaleValueHook(defaultScaleHook);
        holder.image.setOnDoubleClickListener(noDoubleTapListener);
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Tag-checked like the other apply methods, so the placeholder never replaces another item's
     * image.
     */
    private void showPlaceholder(LargeImageView largeImageView, MediaItemState imageMedia) {
        applyResourceImage(R.drawable.image_placeholder, largeImageView, imageMedia);
    }

    /**
     * Positions outside the list are ignored. Click listeners are bound even when the media is
     * null, but nothing is loaded in that case.
     */
    @Override
    public void bindViewHolder(PreviewViewHolder viewHolder, int pos) {
        List<MediaItemState> mediaItems = getItems();
        if (mediaItems == null || mediaItems.isEmpty() || mediaItems.size() <= pos) {
            return;
        }
        final MediaItemState mediaItem = mediaItems.get(pos);
        BaseMedia media = mediaItem.media;
        bindClickListeners(viewHolder);
        if (media == null) {
            return;
        }
      // Deleted items report onItemLoadEnd immediately because they load nothing.
      if (media.isDelete){
          if (pageListener!=null){
              pageListener.onItemLoadEnd(pos);
          }
          bindDeleteItem(viewHolder, mediaItem);
      }else {
          bindItem(viewHolder, pos, mediaItem);
      }
    }

    @Override
    public PreviewViewHolder createViewHolder(ViewGroup container, int viewType) {
        View itemRoot = getInflater().inflate(R.layout.item_preview_viewpager, container, false);
        return new PreviewViewHolder(itemRoot);
    }

    /**
     * Installs a load-failure handler once per view, which puts the placeholder back on any decode
     * failure.
     */
    public static class PreviewViewHolder extends ListPagerAdapter.BaseViewHolder {
        public LargeImageView image;
        public TextView deleteView;
        public View itemView;

        public PreviewViewHolder(View view) {
            super(view);
            itemView = view;
            image = view.findViewById(R.id.preview_image);
            deleteView = view.findViewById(R.id.tv_delete);
            image.setOnImageLoadListener(new OnImageLoadListener() {
                @Override
                public void onLoadFailed(Exception e) {
                    image.setImage(R.drawable.image_placeholder);
                }

                @Override
                public void onLoadProgress(int which, int quality) {

                }

                @Override
                public void onLoadFinished() {

                }
            });
        }
    }



    /**
     * -2 is PagerAdapter.POSITION_NONE, so every page is rebuilt and rebound after
     * notifyDataSetChanged, for example after an item is marked deleted.
     */
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * <p>[ 方法描述 ] 设置预览事件</p>
     *
     * @param pageListener 预览事件
     */

    public void setPageListener(OnPreviewListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Loading is not always reported in pairs: the downloaded and deleted paths report only the
     * end, and a network load that fails reports only the start.
     */
    public interface OnPreviewListener {

        /**
         * 加载开始
         */
        void onItemLoadStart(int index);

        /**
         * 加载结束
         */
        void onItemLoadEnd(int index);
    }


    /**
     * A null list is ignored. Otherwise the new list replaces the old one and active views are
     * moved to the scrap pool before the pager refreshes.
     */
    public void setItems(List<MediaItemState> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    /**
     * <p>[ 方法描述 ] 设置点击事件</p>
     *
     * @param clickListener 点击事件
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
