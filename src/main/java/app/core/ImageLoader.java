/*
 * Loads images from URLs into views, and starts downloads for image links found in text.
 * loadImageInto puts a URL-derived tag on the view under a resource-id key and wraps a weak
 * reference to the view in a ViewTarget. It keeps that target in pendingTargets and then starts
 * the download. On delivery the target removes itself from the list and applies the drawable only
 * if the view still has the same tag, so an older result cannot overwrite a newer URL on a reused
 * view.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.tracker.AdhocTracker;

import com.adhoc.ImageDownloader;
import com.adhoc.ImageInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader {

    /**
     * Created on first use by ensureTargetList. It holds each ViewTarget from the moment
     * loadImageInto starts it until onBitmapLoaded or onLoadFailed removes that same instance.
     */
    public static List<ImageTarget> pendingTargets;

    public static Drawable toDrawable(Bitmap bitmap, boolean round) {
        if (round) {
            return DrawableUtils.createSpecialDrawable(bitmap);
        }
        return new BitmapDrawable(bitmap);
    }

    /**
     * A round drawable becomes an ImageView's image. Every other case, including round on a view
     * that is not an ImageView, replaces the view's background.
     */
    public static void applyDrawable(View view, boolean round, Drawable drawable) {
        if (round && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static class UrlTarget implements ImageTarget {

        public String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, ImageDownloader.LoadedFrom from) {

        }

        @Override
        public void onLoadFailed(Drawable placeHolderDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    /**
     * Delivers one download to one view. It holds the view weakly, along with the tag
     * loadImageInto gave it, so a result can be dropped if the view was given another URL in the
     * meantime.
     */
    public static class ViewTarget implements ImageTarget {

        public WeakReference<View> viewRef = null;
        public String url = null;
        public String tag = null;
        public boolean round;

        public String getUrl() {
            return url;
        }

        public ViewTarget(WeakReference<View> mViewRef, String url, String tag, boolean round) {
            viewRef = mViewRef;
            this.url = url;
            this.tag = tag;
            this.round = round;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, ImageDownloader.LoadedFrom from) {
            // The target is removed before any early return, so it is released from pendingTargets
            // even when its view is gone or has been reused.
            unregisterTarget(this);
            View view = viewRef.get();
            if (view == null) {
                return;
            }

            // This is the same resource-id key loadImageInto used with setTag. A view without that
            // tag is left untouched.
            Object val = view.getTag(AdhocTracker.context.getResources().getIdentifier("adhoc_tester_editor_in", "string",
                    AdhocTracker.context.getPackageName()));
            if (val == null) {
                return;
            }
            String tag2 = val.toString();
            // Example: a view is asked for A and then B, so its tag becomes the prefix plus B.
            // When A's callback arrives carrying the prefix plus A, it fails this check and is
            // discarded.
            if (tag.equals(tag2)) {
                AdhocLog.i("TargetList", "onBitmapLoaded -------- same  from = " + from);
                // The URL decides whether the drawable is the special kind. The round field only
                // chooses image versus background in applyDrawable.
                Drawable drawable = createDrawable(bitmap, DrawableUtils.needsSpecialDrawable(url));

                setDrawableOn(view, round, drawable);

                viewRef.clear();
                if(from == ImageDownloader.LoadedFrom.NETWORK) {
                    RealScreenController.getInstance().onNetworkImageLoaded();
                }

            } else {
                AdhocLog.i("TargetList", "onBitmapLoaded -------- not same");
                AdhocLog.i("TargetList", "onBitmapLoaded -------- old tag = " + tag);
                AdhocLog.i("TargetList", "onBitmapLoaded -------- new tag = " + tag2);
                viewRef.clear();
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            unregisterTarget(this);
            viewRef.clear();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    public static Drawable createDrawable(Bitmap bitmap, boolean round) {
        return toDrawable(bitmap, round);
    }

    /**
     * 预加载文本中的图片链接
     */
    public static int preloadImages(String html) {
        if (TextUtils.isEmpty(html)) {
            return -1;
        }
        int count = 0;
        Pattern patternHttp = Pattern.compile("http(s)?://(?!http).*?\\.(?i)(png|jpeg|jpg)");

        Matcher mHttp = patternHttp.matcher(html);
        while (mHttp.find()) {
            MatchResult result = mHttp.toMatchResult();
            String httpUrl = result.group();
            UrlTarget target = new UrlTarget();
            target.setUrl(httpUrl);
            AdhocLog.d("TargetList", "preload img:" + httpUrl);
            ImageDownloader.with(AdhocTracker.context).load(httpUrl).into(target);
            count++;
        }
        AdhocLog.d("TargetList", "preload count " + count);
        return count;
    }

    public static void ensureTargetList() {
        if (pendingTargets == null) {
            pendingTargets = new LinkedList<ImageTarget>();
        }
    }

    public static void addTarget(ImageTarget target) {
        ensureTargetList();
        pendingTargets.add(target);
    }

    public static void removeTarget(ImageTarget target) {
        ensureTargetList();
        pendingTargets.remove(target);
    }

    public static void unregisterTarget(ImageTarget target) {
        removeTarget(target);
    }

    public static void setDrawableOn(View view, boolean round, Drawable drawable) {
        applyDrawable(view, round, drawable);
    }

    public static void loadImage(View view, ImageInfo request) {
        loadImageInto(view, request, false);
    }

    public static void loadRoundedImage(ImageView view, ImageInfo request) {
        loadImageInto(view, request, true);
    }

    public static void loadImageInto(View view, ImageInfo request, boolean round) {
        String url = request.getUrl();
        String tag = "ADHOC_" + url;

        if (view == null) {
            AdhocLog.i("TargetList", "loadImage -------- view is null return ");
            return;
        }

        // The tag is written before the download starts, so any earlier pending load for this view
        // finds a different tag when it finishes.
        int key = AdhocTracker.context.getResources().getIdentifier("adhoc_tester_editor_in", "string", AdhocTracker.context.getPackageName());
        AdhocLog.i("TargetList", "loadImage -------- url is " + url);
        // 设置tag
        view.setTag(key, tag);
        WeakReference<View> viewReference = new WeakReference<View>(view);
        ViewTarget target = new ViewTarget(viewReference, url, tag, round);

        // The target is registered before load, so it is already in pendingTargets when any
        // callback tries to remove it.
        addTarget(target);
        ImageDownloader.with(AdhocTracker.context).load(url).into(target);
    }
}
