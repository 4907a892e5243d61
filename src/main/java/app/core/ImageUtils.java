/*
 * Shared instance comes from getInstance and is created when InstanceHolder is first initialized.
 * Its constructor logs the storage root that StorageHelper gives for the context in
 * AdhocTracker.Config. mainHandler posts to the main thread.
 */
package app.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class ImageUtils {

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Class initialization defers building INSTANCE until the holder is first used.
     */
    public static class InstanceHolder {
        public static final ImageUtils INSTANCE = new ImageUtils();

        public static ImageUtils getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public ImageUtils(){
        String path = StorageHelper.getInstance(AdhocTracker.Config.context).getRootPath();
        AdhocLog.i("ImageUtils", "LoadImage -------- sdpath = " + path);
        new File(path,"Adhoc_image");
    }

    public static ImageUtils getInstance(){
        return InstanceHolder.getInstance();
    }

    public void releaseActivity(Activity activity) {
        if (activity == null) return;
        activity.hashCode();
    }
}
