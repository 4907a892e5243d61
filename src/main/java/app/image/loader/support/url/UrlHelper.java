package app.image.loader.support.url;

/** Url rewrites used by the image loader's retries. */
public class UrlHelper {

    /** The same url over https: a leading "http://" becomes "https://". */
    public static String toHttps(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }
}
