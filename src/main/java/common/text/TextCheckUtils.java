package common.text;

import android.text.TextUtils;

/** Checks on text. */
public final class TextCheckUtils {
    private TextCheckUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    /** The text as it goes into a report: "" for null. */
    public static String toReportText(String text) {
        return text == null ? "" : text;
    }
}
