/*
 * Caches resource images in two tables keyed by resource id: drawables behind soft references that
 * the garbage collector may clear, and scaled bitmaps held strongly. Cleared soft references are
 * queued in refQueue, and cleanStaleRefs drains that queue to drop their table entries before each
 * insert and on clear.
 */
package app.authentication.prompt;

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
public class BitmapCache {
  public static final int DEFAULT_SIZE = 20;  // 20 dp

  public static BitmapCache instance;

  /**
   * Each value carries its own key so that an entry taken from refQueue can be removed from this
   * table.
   */
  public Hashtable<Integer, DrawableRef> drawableRefs = new Hashtable<>();
  /**
   * Keyed by resource id alone, so the size passed on the first load is the size every later call
   * for that id receives.
   */
  public Hashtable<Integer, Bitmap> bitmaps = new Hashtable<>();
  public ReferenceQueue<Drawable> refQueue = new ReferenceQueue<>();

  private void cleanStaleRefs() {
    DrawableRef ref;
    while ((ref = (DrawableRef) refQueue.poll()) != null) {
      drawableRefs.remove(DrawableRef.getKey(ref));
    }
  }

  public static BitmapCache getInstance() {
    if (instance == null) {
      instance = new BitmapCache();
    }
    return instance;
  }

  /**
   * Only the drawable table is emptied; cached bitmaps stay.
   */
  public void clear() {
    cleanStaleRefs();
    drawableRefs.clear();
    System.gc();
    System.runFinalization();
  }

  public Drawable getDrawable(int key, Context context) {
    Drawable result = null;

    // A present key can still yield null when its soft reference was cleared, which falls through
    // to reloading and re-caching.
    if (drawableRefs.containsKey(key)) {
      result = drawableRefs.get(key).get();
    }

    if (result == null) {
      result = context.getResources().getDrawable(key);
      putDrawable(key, result);
    }

    return result;
  }

  public Bitmap getBitmap(int key) {
    return getScaledBitmap(key, 0);
  }

  public Bitmap getScaledBitmap(int key, int size) {
    Bitmap result = null;

    result = bitmaps.get(key);
    if (result != null) {
      return result;
    }

    try {
      Bitmap origin = BitmapDecoder.decodeResource(AppContext.getContext().getResources(), key);
      if (origin == null) {
        return null;
      }
      // Zero or negative sizes become DEFAULT_SIZE converted to pixels; the result is always
      // square, size by size.
      if (size <= 0) {
        size = DensityUtils.dp2px(AppContext.getContext(), DEFAULT_SIZE);
      }
      result = Bitmap.createScaledBitmap(origin, size, size, true);
      bitmaps.put(key, result);
    } catch (Exception e) {
      Logger.error(e);
    }
    return result;
  }

  private void putDrawable(Integer key, Drawable drawable) {
    cleanStaleRefs();
    DrawableRef ref = new DrawableRef(drawable, refQueue, key);
    drawableRefs.put(key, ref);
  }

  public static class DrawableRef extends SoftReference<Drawable> {
    public Integer key;

    public DrawableRef(Drawable r, ReferenceQueue<Drawable> q, Integer key) {
      super(r, q);
      this.key = key;
    }

    public static Integer getKey(DrawableRef drawableRef) {
      return drawableRef.key;
    }
  }
}
