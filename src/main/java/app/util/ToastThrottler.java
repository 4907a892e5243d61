/*
 * Suppresses short and long toasts that follow the last shown one too closely. It uses one shared
 * singleton whose interval and last-shown time apply across all four show methods.
 */
package app.util;

import android.content.Context;

public class ToastThrottler {
    public long minInterval;
    public long lastShowTime;

    /**
     * Suppressed calls leave lastShowTime unchanged. Example: with minInterval 2000 and the last
     * toast at 10000 ms, a call at 11500 is dropped, while one at 12001 shows and becomes the new
     * reference. With the default interval of 0, only calls within the same millisecond are
     * dropped.
     */
    private boolean isIntervalElapsed() {
        if ((System.currentTimeMillis() - lastShowTime) > minInterval) {
            lastShowTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    public static ToastThrottler getInstance() {

        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        public static ToastThrottler INSTANCE = new ToastThrottler();
    }

    public void showToastResId(Context context, int resId) {
        if (!isIntervalElapsed()) return;
        ToastUtils.showShortToast(context, resId);
    }

    public void showToast(Context context, String msg) {
        if (!isIntervalElapsed()) return;
        ToastUtils.showShortToast(context, msg);
    }

    /**
     * Changes the interval for every caller, since getInstance always returns the same object.
     */
    public ToastThrottler setMinInterval(long minInterval) {
        this.minInterval = minInterval;
        return this;
    }

    public void showLongToastResId(Context context, int resId) {
        if (!isIntervalElapsed()) return;
        ToastUtils.showLongToast(context, resId);
    }

    public void showLongToast(Context context, String msg) {
        if (!isIntervalElapsed()) return;
        ToastUtils.showLongToast(context, msg);
    }

}
