/*
 * Calendar-based helpers for chat time labels: the difference in calendar days between two dates,
 * and a Chinese weekday name for a timestamp.
 */
package app.im.util;

import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * 日期工具
 *
 */
public final class DateUtils {
    public static final DateUtils instance = new DateUtils();

    /**
     * 获取日期间距
     *
     * @param date1 日期1
     * @param date2 日期2
     */
    public final int daysBetween(@NotNull Date date1, @NotNull Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        // Fields 6 and 1 are DAY_OF_YEAR and YEAR, so the time of day plays no part.
        int dayOfYear1 = calendar1.get(6);
        int dayOfYear2 = calendar2.get(6);
        int year1 = calendar1.get(1);
        int year2 = calendar2.get(1);
        if (year1 != year2) {
            // 跨年时累加中间各年的天数（闰年366天）
            int days = 0;
            // Whole years are added only when date1's year is before date2's.
            while (year1 < year2) {
                // Applies the Gregorian leap rule. Example: day 365 of a non-leap year to day 2 of
                // the next year gives 365 + (2 - 365) = 2.
                days += ((year1 % 4 != 0 || year1 % 100 == 0) && year1 % 400 != 0) ? 365 : 366;
                year1++;
            }
            return days + (dayOfYear2 - dayOfYear1);
        }
        return dayOfYear2 - dayOfYear1;
    }

    /**
     * 获取星期几
     *
     * @param time 时间戳
     */
    @NotNull
    public final String getWeekdayName(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        calendar.get(1);
        calendar.get(2);
        calendar.get(5);
        // Field 7 is DAY_OF_WEEK, which runs from Sunday as 1 to Saturday as 7; Saturday reaches
        // the default branch.
        switch (calendar.get(7)) {
            case 1:
                return "星期日";
            case 2:
                return "星期一";
            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";
            case 6:
                return "星期五";
            default:
                return "星期六";
        }
    }
}
