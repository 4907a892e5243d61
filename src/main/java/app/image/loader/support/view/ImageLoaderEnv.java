package app.image.loader.support.view;

import android.content.Context;

/**
 * The image loader's environment. Until init has run, the local fallback display is disabled.
 */
public class ImageLoaderEnv {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isDisabled() {
        return context == null;
    }
}
