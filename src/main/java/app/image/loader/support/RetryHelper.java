package app.image.loader.support;

import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;

/** Decides how a failed image load is retried: 1 over https, 2 after a 403, 0 not at all. */
public class RetryHelper {

    public static int getRetryType(String url, boolean useHttps, GlideException e) {
        if (url == null) {
            return 0;
        }
        if (!useHttps && url.startsWith("http://")) {
            return 1;
        }
        if (e != null) {
            for (Throwable cause : e.getRootCauses()) {
                if (cause instanceof HttpException && ((HttpException) cause).getStatusCode() == 403) {
                    return 2;
                }
            }
        }
        return 0;
    }
}
