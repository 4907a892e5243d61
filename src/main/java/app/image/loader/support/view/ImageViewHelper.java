package app.image.loader.support.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Shows a local image in a view when its network load failed: the file the url names if it is on
 * this device, else the error image of the options. Remembers which views show such a fallback
 * until a load into them succeeds.
 */
public class ImageViewHelper {

    private static Context context;
    private static final Set<Integer> fallbackViews = Collections.synchronizedSet(new HashSet<Integer>());

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void display(ImageView view, String url, ImageLoaderOptions options) {
        String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
        Bitmap bitmap = new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (options != null && options.getErrorResId() != -1) {
            view.setImageResource(options.getErrorResId());
        } else if (options != null && options.getErrorDrawable() != null) {
            view.setImageDrawable(options.getErrorDrawable());
        }
        fallbackViews.add(view.getId());
    }

    public static void onImageLoaded(int viewId) {
        fallbackViews.remove(viewId);
    }
}
