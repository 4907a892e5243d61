package app.imagecache;

import android.os.Handler;
import android.os.Looper;

/** The handler on which the share platforms hand a request to the vendor's SDK: the main thread's. */
public final class ShareExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ShareExecutor() {
    }

    public static Handler getHandler() {
        return HANDLER;
    }
}
