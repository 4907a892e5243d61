/*
 * Turns a count of seconds into zero-padded clock text, returning zeros for non-positive input and
 * clamping more than 99 hours to "99:59:59".
 */
package app.ui.view;

public class TimeFormat {
    public static String formatHms(int second) {
        if (second <= 0) {
            return "00:00:00";
        }
        int totalMinutes = second / 60;
        if (totalMinutes < 60) {
            int sec = second % 60;
            return "00:" + padTwoDigits(totalMinutes) + ":" + padTwoDigits(sec);
        }
        int hours = totalMinutes / 60;
        if (hours > 99) {
            return "99:59:59";
        }
        int minutes = totalMinutes % 60;
        // Example: 3725 gives 62 minutes, which is 1 hour and 2 minutes, leaving 5 seconds, so
        // "01:02:05".
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(second - (hours * 3600) - (minutes * 60));
    }

    public static String formatMinuteSecond(int second) {
        if (second <= 0) {
            return "00:00";
        }
        int totalMinutes = second / 60;
        // Under an hour only MM:SS is shown; longer spans switch to the three-part form.
        if (totalMinutes < 60) {
            int sec = second % 60;
            return padTwoDigits(totalMinutes) + ":" + padTwoDigits(sec);
        }
        int hours = totalMinutes / 60;
        if (hours > 99) {
            return "99:59:59";
        }
        int minutes = totalMinutes % 60;
        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(second - (hours * 3600) - (minutes * 60));
    }

    public static String padTwoDigits(int val) {
        // Only 0 to 9 get a leading zero; negatives and numbers of two or more digits print as
        // they are.
        if (val < 0 || val >= 10) {
            return "" + val;
        }
        return "0" + Integer.toString(val);
    }
}
