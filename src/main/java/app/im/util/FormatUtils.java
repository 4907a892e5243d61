/*
 * Formatting and UI helpers for chat screens. They format media durations as mm:ss or hh:mm:ss,
 * message times as relative labels, and unread counts capped at 99+. They also dim the window and
 * run a one-second ticker. formatDate takes the day difference and weekday name from DateUtils,
 * and startTimer hands each tick to its callback through TickConsumer.
 */
package app.im.util;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 格式化工具
 *
 */
public final class FormatUtils {
    /**
     * A shared two-digit formatter, created on the first formatDuration call and reused after
     * that.
     */
    public static DecimalFormat twoDigitFormat;
    public static final FormatUtils instance = new FormatUtils();


    /**
     * 设置窗口透明度
     *
     * @param context       上下文
     * @param isTranslucent 是否半透明
     */
    @JvmStatic
    public static final void setWindowAlpha(@NotNull Context context, boolean isTranslucent) {
        // Contexts that are not an Activity are ignored, so the call does nothing for them.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = isTranslucent ? 0.6f : 1.0f;
            Window activityWindow = activity.getWindow();
            activityWindow.setAttributes(attributes);
        }
    }

    /**
     * 格式化时长
     *
     * @param second 时长（秒）
     */
    @NotNull
    public final String formatDuration(long second) {
        String minutes;
        if (twoDigitFormat == null) {
            twoDigitFormat = new DecimalFormat("00");
        }
        DecimalFormat minutesFormat = twoDigitFormat;
        String hours = null;
        if (minutesFormat != null) {
            // Example: 3725 seconds gives minutes 02 from (3725 mod 3600) / 60, seconds 05 and
            // hours 01, so "01:02:05". 125 seconds has hours 00 and returns "02:05".
            minutes = minutesFormat.format((second % ((long) 3600)) / ((long) 60));
        } else {
            minutes = null;
        }
        DecimalFormat secondsFormat = twoDigitFormat;
        String seconds;
        if (secondsFormat != null) {
            seconds = secondsFormat.format(second % ((long) 60));
        } else {
            seconds = null;
        }
        DecimalFormat hoursFormat = twoDigitFormat;
        if (hoursFormat != null) {
            hours = hoursFormat.format(second / ((long) 3600));
        }
        // Hours are shown only when above zero, so durations under an hour stay mm:ss.
        if (!(hours == null || hours.length() == 0) && Integer.parseInt(hours) > 0) {
            return hours + ":" + minutes + ":" + seconds;
        }
        return minutes + ":" + seconds;
    }

    /**
     * 格式化时间
     *
     * @param time 时间戳
     */
    @NotNull
    public final String formatDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        int daysBetween = DateUtils.instance.daysBetween(new Date(time), new Date(System.currentTimeMillis()));
        // A difference of 0 means today, 1 yesterday, and under 7 within the week. A time later
        // than now gives a negative difference and takes the weekday branch.
        if (daysBetween == 0) {
            simpleDateFormat.applyPattern("HH:mm");
        } else if (daysBetween == 1) {
            simpleDateFormat.applyPattern("HH:mm");
            return "昨天 " + simpleDateFormat.format(Long.valueOf(time));
        } else if (daysBetween < 7) {
            simpleDateFormat.applyPattern("HH:mm");
            return DateUtils.instance.getWeekdayName(time) + " " + simpleDateFormat.format(Long.valueOf(time));
        } else {
            simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm");
        }
        return simpleDateFormat.format(Long.valueOf(time));
    }

    /**
     * 格式化数量
     *
     * @param count 数量
     */
    @NotNull
    public final String formatCount(int count) {
        // Example: 150 shows "99+", while 99 shows "99".
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(count);
    }

    /**
     * 间隔1s计时器
     *
     * @param duration 回调
     */
    @Nullable
    public final io.reactivex.disposables.Disposable startTimer(@NotNull Function1<? super Long, Unit> duration) {
        // Emits 0, 1, 2 and so on, the first at once and then one per second, each delivered on
        // the main thread. The caller must dispose the returned Disposable to stop ticking.
        return Flowable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new TickConsumer(duration));
    }
}
