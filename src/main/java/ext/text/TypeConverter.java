package ext.text;

/**
 * Converts text to numbers, falling back to a given value when the text is no number.
 */
public final class TypeConverter {
    private TypeConverter() {
    }

    public static long toLong(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
