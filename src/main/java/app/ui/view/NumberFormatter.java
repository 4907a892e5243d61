/*
 * Parses numeric strings with logged fallbacks and formats counts for display. Small values stay
 * as raw digits, larger ones use compact ten-thousand units (w or 万) or hundred-million units (亿),
 * and there is also comma grouping. Each method is static and independent, and parse failures are
 * reported through Logz before the default is returned.
 */
package app.ui.view;

import com.dorvinia.lizhifm.lzlogan.Logz;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class NumberFormatter {
    public static final double HUNDRED_MILLION = 1.0E8d;
    public static final double MILLION = 1000000.0d;
    public static final double TEN_THOUSAND = 10000.0d;
    public static final double THOUSAND = 1000.0d;

    public static long parseLong(String value) {
        return parseLongOrDefault(value, 0);
    }

    public static long parseLongOrDefault(String value, int defaultValue) {
        // Long.parseLong throws NumberFormatException for null as well as for malformed text, so
        // null also yields defaultValue.
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            Logz.logException(e);
            return (long) defaultValue;
        }
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logz.logException(e);
            return defaultValue;
        }
    }

    public static float parseFloatOrDefault(String value, float defaultValue) {
        // Float.parseFloat throws NullPointerException rather than NumberFormatException on null,
        // so both are caught.
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            Logz.logException(e);
            return defaultValue;
        }
    }

    public static String formatCountW(long num) {
        double dNum = (double) num;
        // Negative counts display as "0".
        if (num < 0) {
            return String.valueOf(0);
        }
        if (dNum < TEN_THOUSAND) {
            return String.valueOf(num);
        }
        // Example: 12345 becomes 1.2345 and formats as "1.2w"; 20000 formats as "2.0w" and the
        // replace drops ".0". %.1f rounds half up, so 99999 gives "10w".
        if (dNum < 1.0E8d) {
            return String.format(Locale.CHINA, "%.1fw", Double.valueOf(dNum / TEN_THOUSAND)).replace(".0w", "w");
        }
        return String.format(Locale.CHINA, "%.1f亿", Double.valueOf(dNum / 1.0E8d)).replace(".0亿", "亿");
    }

    public static String formatCountWan(long num) {
        double dNum = (double) num;
        if (num < 0) {
            return String.valueOf(0);
        }
        if (dNum < TEN_THOUSAND) {
            return String.valueOf(num);
        }
        if (dNum < 1.0E8d) {
            return String.format(Locale.CHINA, "%.1f万", Double.valueOf(dNum / TEN_THOUSAND)).replace(".0万", "万");
        }
        return String.format(Locale.CHINA, "%.1f亿", Double.valueOf(dNum / 1.0E8d)).replace(".0亿", "亿");
    }

    public static String formatCountChineseFull(long num) {
        String retStr;
        try {
            // Below 10000, negative values included, the number is returned unchanged.
            if (num < 10000) {
                return String.valueOf(num);
            }
            // For counts of 100000000 and above, the result is the whole 亿 plus the remainder in
            // 万, rounded half up (mode 4). Example: 123456789 splits into 1 and 2345.6789, giving
            // "1亿2346万".
            if (num < 10000 || num >= 100000000) {
                BigDecimal bnum = new BigDecimal(num / 100000000L);
                retStr = bnum.intValue() + "亿";
                BigDecimal bremainder = new BigDecimal((num % 100000000) / 10000.0f);
                return retStr + bremainder.setScale(0, 4).intValue() + "万";
            }
            // From 10000 up to 1亿 the value gets one decimal place, rounded half up, with a "w"
            // suffix, and ".0" is dropped: 15000 gives "1.5w" and 20000 gives "2w".
            BigDecimal bnum2 = new BigDecimal(num / 10000.0f);
            float fNum = bnum2.setScale(1, 4).floatValue();
            int iNum = bnum2.setScale(0, 4).intValue();
            if (fNum == ((float) iNum)) {
                retStr = String.valueOf(iNum) + "w";
            } else {
                retStr = String.valueOf(fNum) + "w";
            }
            return retStr;
        } catch (StringIndexOutOfBoundsException e) {
            Logz.logException(e);
            return String.valueOf(num);
        }
    }

    public static String formatCountRounded(long num) {
        String retStr;
        try {
            double dNum = (double) num;
            if (dNum < 1000000.0d) {
                return String.valueOf(num);
            }
            if (dNum >= 1000000.0d && dNum < 1.0E8d) {
                double dNUm = ((double) ((float) num)) / TEN_THOUSAND;
                BigDecimal bnum = new BigDecimal(dNUm);
                // Mode 1 truncates instead of rounding: 1234567 gives 123.4567 and then "123.4w",
                // while 1230000 gives "123w".
                float fNum = bnum.setScale(1, 1).floatValue();
                int iNum = bnum.setScale(0, 1).intValue();
                if (fNum == ((float) iNum)) {
                    retStr = String.valueOf(iNum) + "w";
                } else {
                    retStr = String.valueOf(fNum) + "w";
                }
                return retStr;
            }
            // At 1亿 and above the same truncation applies in 亿 units, so 250000000 gives "2.5亿".
            double dNUm2 = ((double) ((float) num)) / 1.0E8d;
            BigDecimal bnum2 = new BigDecimal(dNUm2);
            float fNum2 = bnum2.setScale(1, 1).floatValue();
            int iNum2 = bnum2.setScale(0, 1).intValue();
            if (fNum2 == ((float) iNum2)) {
                retStr = String.valueOf(iNum2) + "亿";
            } else {
                retStr = String.valueOf(fNum2) + "亿";
            }
            return retStr;
        } catch (StringIndexOutOfBoundsException e) {
            Logz.logException(e);
            return String.valueOf(num);
        }
    }

    public static boolean isDigits(String text) {
        // matches() requires the whole text to consist of the ASCII digits 0 to 9; a fresh Pattern
        // is compiled on each call.
        return Pattern.compile("[0-9]*").matcher(text).matches();
    }

    public static String formatWithGrouping(long num) {
        if (num < 0) {
            return String.valueOf(0);
        }
        if (((double) num) < 1000.0d) {
            return String.valueOf(num);
        }
        // DecimalFormat uses the default locale's grouping separator, so 1234567 gives "1,234,567"
        // under an English locale.
        return new DecimalFormat("#,##0").format(num);
    }
}
