package app.util;

/** Image addresses as the loader takes them. */
public final class UrlUtils {
    private UrlUtils() {
    }

    /** Trims the address and gives a scheme-relative one ("//host/a.png") the https scheme. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return trimmed.startsWith("//") ? "https:" + trimmed : trimmed;
    }
}
