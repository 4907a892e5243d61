package app.base.common.utils.helper;

import android.content.Context;

/**
 * Reads the text of a view attribute: a reference ("@" and the resource id, as compiled layouts
 * give it) is looked up as a string resource, any other value is the text itself.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String resolveString(Context context, String value, String fallback) {
        if (value == null) {
            return fallback;
        }
        if (!value.startsWith("@")) {
            return value;
        }
        try {
            return context.getString(Integer.parseInt(value.substring(1)));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
