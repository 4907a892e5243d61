/*
 * Reads colours, drawables and formatted strings through the app-wide context, so no caller has to
 * pass a Context, and checks strings for blankness.
 */
package app.imagepicker.media;

import sdk.platform.AppContext;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dorvinia.lizhifm.plugin.imagepicker.R;

public class ResourceUtils {

    public static int getColor(int resId) {
        // A missing resource id of 0 falls back to the transparent colour.
        if (resId == 0) {
            resId = R.color.transparent;
        }
        return ContextCompat.getColor(AppContext.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        // A resource id of 0 gives null rather than a lookup.
        return resId == 0 ? null : ContextCompat.getDrawable(AppContext.getContext(), resId);
    }


    public static String getString3(int resId, Object... formatArgs) {
        return AppContext.getContext().getString(resId, formatArgs);
    }

    // The callers' names for getString3.
    public static String getString(int resId, Object... formatArgs) {
        return getString3(resId, formatArgs);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return getString3(resId, formatArgs);
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank, e.g. "  " gives true.
        return text == null || "".equals(text.trim());
    }
}
