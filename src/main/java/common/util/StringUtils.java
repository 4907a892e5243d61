package common.util;

import android.text.TextUtils;

import app.ui.view.NumberFormatter;

import java.util.HashMap;
import java.util.Map;

/** Text helpers shared across the app. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return text == null || TextUtils.getTrimmedLength(text) == 0;
    }

    /** "13812345678" gives "138****5678"; numbers shorter than 8 digits are returned as they are. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone);
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /** Splits "a=1&b=2" into its keys and values, left encoded; a null query gives an empty map. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** The text as an image address: trimmed, and "" for null. */
    public static String toImageUrl(String text) {
        return text == null ? "" : text.trim();
    }

    /** A listener count in the app's short form, e.g. 12345 gives "1.2w". */
    public static String formatCount(long count) {
        return NumberFormatter.formatCountW(count);
    }
}
