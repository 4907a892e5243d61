/*
 * Caches drawables and scaled bitmaps by resource id in a shared instance. Drawables are held
 * through soft references registered with one ReferenceQueue. Once the collector clears a
 * reference, cleanQueue drops its map entry; putDrawable and clear both run cleanQueue first.
 * Bitmaps are held strongly in bitmapCache, and nothing here removes them.
 */
package app.util;

import base.utils.display.DensityUtils;

import sdk.platform.AppContext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import sdk.platform.AppContext;
import base.utils.Logger;
import base.utils.display.DensityUtils;
import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

@Keep2
public class ImageCache {
    public Hashtable<Integer, SoftDrawableRef> drawableCache;
    public Hashtable<Integer, Bitmap> bitmapCache;
    public ReferenceQueue<Drawable> queue;
    public static ImageCache instance;
    public static final int DEFAULT_SIZE = 20;

    public ImageCache() {
        drawableCache = new Hashtable<Integer, SoftDrawableRef>();
        bitmapCache = new Hashtable<Integer, Bitmap>();
        queue = new ReferenceQueue<Drawable>();
    }

    /**
     * Keeps its key so that a cleared reference taken from the queue can be matched back to its
     * cache entry.
     */
    public class SoftDrawableRef extends SoftReference<Drawable> {

        public Integer key;

        public SoftDrawableRef(Drawable drawable, ReferenceQueue<Drawable> queue, Integer key) {
            super(drawable, queue);
            this.key = key;
        }
    }

    private void putDrawable(Integer key, Drawable drawable) {
        cleanQueue();
        SoftDrawableRef ref = new SoftDrawableRef(drawable, queue, key);
        drawableCache.put(key, ref);
    }

    private void cleanQueue() {
        SoftDrawableRef ref = null;
        while ((ref = (SoftDrawableRef) queue.poll()) != null) {
            drawableCache.remove(ref.key);
        }
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Drops only drawables; bitmapCache keeps all its entries.
     */
    public void clear() {
        cleanQueue();
        drawableCache.clear();
        System.gc();
        System.runFinalization();
    }


    public Drawable getDrawable2(int resId, Context context) {
        Drawable drawable = null;

        if (drawableCache.containsKey(resId)) {
            SoftDrawableRef ref = (SoftDrawableRef) drawableCache.get(resId);
            // The reference may already be cleared, which gives null. The reload below then
            // replaces the entry.
            drawable = ref.get();
        }

        if (drawable == null) {
            drawable = context.getResources().getDrawable(resId);
            putDrawable(resId, drawable);
        }

        return drawable;
    }

    public Bitmap getBitmap(int resId) {
        return getScaledBitmap(resId, 0);
    }

    public Bitmap getScaledBitmap(int resId, int size) {
        Bitmap bitmap = null;
        // The key is the id alone, so later calls get the first decoded size whatever size they
        // pass.
        if (bitmapCache.containsKey(resId)) {
            bitmap = bitmapCache.get(resId);
            if (bitmap != null) {
                return bitmap;
            }
        }

        try {
            bitmap = BitmapDecoder.decodeResource(AppContext.getContext().getResources(), resId);
            if (bitmap == null) {
                return null;
            }
            if (size <= 0) {
                // A size of 0 or less means the default of 20 dp, converted to pixels for the
                // screen density.
                size = DensityUtils.dp2px(AppContext.getContext(), DEFAULT_SIZE);
            }
            // Scales to a square of side size, so a non-square source is stretched.
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            bitmapCache.put(resId, bitmap);
        } catch (Exception e) {
            Logger.error(e);
            bitmap = null;
        }
        return bitmap;
    }
}
