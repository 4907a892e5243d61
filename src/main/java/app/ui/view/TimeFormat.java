package app.ui.view;

public class TimeFormat {
    /**
     * For example, 3725 gives "01:02:05". Under an hour the hours read "00". From 360000 seconds
     * (100 hours) on, the result is capped at "99:59:59".
     */
    public static String formatHms(int second) {
        if (second <= 0) {
            return "00:00:00";
        }
        int mimute = second / 60;
        if (mimute < 60) {
            int sec = second % 60;
            return "00:" + padTwoDigits(mimute) + ":" + padTwoDigits(sec);
        }
        int second3 = mimute / 60;
        if (second3 > 99) {
            return "99:59:59";
        }
        int minute2 = mimute % 60;
        return padTwoDigits(second3) + ":" + padTwoDigits(minute2) + ":" + padTwoDigits(second - (second3 * 3600) - (minute2 * 60));
    }

    /**
     * Gives "MM:SS" below 3600, so 3599 is "59:59". From 3600 on it gives "HH:MM:SS", so 3600 is
     * "01:00:00".
     */
    public static String formatMinuteSecond(int second) {
        if (second <= 0) {
            return "00:00";
        }
        int mimute = second / 60;
        if (mimute < 60) {
            int sec = second % 60;
            return padTwoDigits(mimute) + ":" + padTwoDigits(sec);
        }
        int second2 = mimute / 60;
        if (second2 > 99) {
            return "99:59:59";
        }
        int minute2 = mimute % 60;
        return padTwoDigits(second2) + ":" + padTwoDigits(minute2) + ":" + padTwoDigits(second - (second2 * 3600) - (minute2 * 60));
    }

    public static String padTwoDigits(int val) {
        // Negatives and values of 10 or more are not padded; -5 gives "-5".
        if (val < 0 || val >= 10) {
            return "" + val;
        }
        return "0" + Integer.toString(val);
    }
}
