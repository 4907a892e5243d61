/*
 * Keeps a static pool of weakly referenced ImageViews for reuse. recycle clears a view's loader
 * binding, bitmap and background before adding it to the tail. obtain takes the oldest entry and
 * creates a new ImageView when the pool is empty or that entry has been collected.
 */
package h.d0.a.l.g.image;

import android.content.Context;
import android.widget.ImageView;

import app.image.loader.ImageLoaderDelegate;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class ImageViewRecycler {
    public static LinkedList<WeakReference<ImageView>> recycledViews = new LinkedList<>();

    public static void recycle(ImageView imageView) {
        ImageLoaderDelegate.getInstance().clearView(imageView);
        imageView.setImageBitmap(null);
        imageView.setBackgroundResource(0);
        recycledViews.add(new WeakReference<ImageView>(imageView));
    }

    public static ImageView obtain(Context context) {
        ImageView imageView = null;
        if (!recycledViews.isEmpty()) {
            // Removes exactly one entry per call. If that view was collected, a new view is built
            // instead of scanning further, and a reused view keeps the Context it was created
            // with.
            WeakReference<ImageView> queue = recycledViews.removeFirst();
            if (queue != null) {
                imageView = queue.get();
            }
        }

        if (imageView == null) {
            imageView = new ImageView(context);
        }
        return imageView;
    }
}
