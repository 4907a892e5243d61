/*
 * A ViewPager that takes over window-insets handling. It records the top system-window inset in a
 * static field, then runs its default inset handling with the top set to zero, so the pager never
 * applies a top inset itself while other code can read sTopInset.
 */
package com.alletec.redmarch.live.common.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class LiveViewPager extends ViewPager {

    /**
     * Static, so it is shared by all instances and holds whatever value the last pager to receive
     * insets wrote.
     */
    public static int sTopInset = 0;

    public LiveViewPager(@NonNull Context context) {
        this(context, null);
    }

    public LiveViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupInsetsListener();
    }

    private void setupInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // 记录顶部 inset，并以顶部为 0 的 inset 继续分发
                sTopInset = insets.getSystemWindowInsetTop();
                insets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
                ViewCompat.onApplyWindowInsets(v, insets);
            }
            return insets;
        });
    }
}
