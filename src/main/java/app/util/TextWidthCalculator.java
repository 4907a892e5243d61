package app.util;

/**
 * Counts the characters of the texts added since the last reset by kind (digits, spaces, icon-font
 * glyphs, symbols and the rest as title characters), so that callers can estimate a text's width
 * from a weight per kind.
 */
public final class TextWidthCalculator {
    private static int titleCharCount;
    private static int digitCharCount;
    private static int iconCharCount;
    private static int spaceCharCount;
    private static int symbolCharCount;

    private TextWidthCalculator() {
    }

    public static void reset() {
        titleCharCount = 0;
        digitCharCount = 0;
        iconCharCount = 0;
        spaceCharCount = 0;
        symbolCharCount = 0;
    }

    /**
     * A null text adds nothing. Icon-font glyphs sit in the Unicode private use area.
     */
    public static void addText(String text) {
        if (text == null) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                digitCharCount++;
            } else if (Character.isWhitespace(c)) {
                spaceCharCount++;
            } else if (Character.getType(c) == Character.PRIVATE_USE) {
                iconCharCount++;
            } else if (Character.isLetter(c)) {
                titleCharCount++;
            } else {
                symbolCharCount++;
            }
        }
    }

    public static int getTitleCharCount() {
        return titleCharCount;
    }

    public static int getDigitCharCount() {
        return digitCharCount;
    }

    public static int getIconCharCount() {
        return iconCharCount;
    }

    public static int getSpaceCharCount() {
        return spaceCharCount;
    }

    public static int getSymbolCharCount() {
        return symbolCharCount;
    }
}
