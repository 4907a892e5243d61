/*
 * Static view helpers. They round a view's corners through an outline, measure what fraction or
 * pixel width of a view shows on screen, and count how many lines text wraps to in a TextView.
 * They also set a click listener that drops rapid repeat clicks and convert dp to px through
 * ViewUtils. Each helper that acts on a view takes it as the first argument and rejects null
 * through Intrinsics checks.
 */
package app.view.ext;

import app.sdk.ClickTracker;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import app.ui.view.ViewUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ViewUtilsKt {

    public static final int CLICK_INTERVAL_MS = 1000;

    /**
     * 修剪View的圆角
     */
    public static final <T extends View> void clipViewCornerByDp(@NotNull T target, float radius) {
        Intrinsics.checkParameterIsNotNull(target, "$this$clipViewCornerByDp");
        // Outlines and setClipToOutline exist from API 21, so older devices get no rounding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            target.setOutlineProvider(new ViewOutlineProvider() {
                public void getOutline(@NotNull View view, @NotNull Outline outline) {
                    Intrinsics.checkParameterIsNotNull(view, "view");
                    Intrinsics.checkParameterIsNotNull(outline, "outline");
                    // The outline is recomputed from the view's current width and height, so it
                    // follows resizes. radius goes straight to setRoundRect, which takes pixels.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            target.setClipToOutline(true);
        }
    }

    /**
     * 根据View的可视区域占比
     *
     * @return 0-1.0
     */
    public static final float getHorizontalExposedAspect(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "$this$getHorizontalExposedAspect");
        Rect rect = new Rect();
        // getGlobalVisibleRect fills rect with the on-screen part and returns false when nothing
        // shows, so a view that is not VISIBLE or is off screen gives 0.
        boolean getLocalRect = view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect);
        // A 400px wide view with 300px showing gives 0.75.
        return getLocalRect ? (float) (rect.right - rect.left) * 1.0f / (float) view.getWidth() : 0f;
    }

    /**
     * 根据View的可视区域占比
     *
     * @return 0-1.0
     */
    public static final float getVerticalExposedAspect(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "$this$getVerticalExposedAspect");
        Rect rect = new Rect();
        boolean getLocalRect = view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect);
        // Visible height over full height; for example, 150px of a 600px view showing gives 0.25.
        return getLocalRect ? (float) (rect.bottom - rect.top) * 1.0f / (float) view.getHeight() : 0f;
    }

    /**
     * 根据View的可视宽度
     *
     * @return 可视宽度(px)
     */
    public static final int getHorizontalExposedPx(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "$this$horizontalExposed");
        Rect rect = new Rect();
        boolean getLocalRect = view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(rect);
        // Returns the visible width in pixels rather than a ratio.
        return getLocalRect ? rect.right - rect.left : 0;
    }

    /**
     * 测量多行文字
     *
     * @param text：文字
     * @return 行数
     */
    public static final int measureTextLine(@NotNull TextView textView, @NotNull String text, int limitWidth) {
        Intrinsics.checkParameterIsNotNull(textView, "$this$measureTextLine");
        Intrinsics.checkParameterIsNotNull(text, "text");
        StaticLayout staticLayout;
        // StaticLayout.Builder exists from API 23; older devices use the constructor with the same
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The wrap width is the limit minus horizontal padding: a limit of 300 with 16px
            // padding on each side lays the text out in 268px, using the TextView's paint, no
            // extra spacing and no font padding.
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(),
                    textView.getPaint(),
                    limitWidth - textView.getPaddingLeft() - textView.getPaddingRight())
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(1.0f, 0.0f)
                    .setIncludePad(false);
            Intrinsics.checkExpressionValueIsNotNull(builder, "StaticLayout.Builder\n   \u2026    .setIncludePad(false)");
            staticLayout = builder.build();
        } else {
            staticLayout = new StaticLayout(text, textView.getPaint(),
                    limitWidth - textView.getPaddingLeft() - textView.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }
        Intrinsics.checkExpressionValueIsNotNull(staticLayout, "if (Build.VERSION.SDK_IN\u2026MAL, 1f, 0f, false)\n    }");
        // The line count of that layout is the number of lines the text would wrap to at that
        // width.
        return staticLayout.getLineCount();
    }

    /**
     * 设置防止快速点击的 点击事件
     *
     * @param interval: 时间间隔【默认400毫秒】
     */
    public static final <T extends View> void setOnClickListenerWithoutFast(@NotNull T view,
                                                                            int interval, @NotNull Function1<? super T, Unit> block) {
        Intrinsics.checkParameterIsNotNull(view, "$this$setOnClickListenerWithoutFast");
        Intrinsics.checkParameterIsNotNull(block, "block");
        view.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            public final void onClick(View it) {
                // ClickTracker's enter and exit calls bracket the handler, and the Sensors Data
                // click is reported afterwards whether or not block ran.
                ClickTracker.onClickEnter(it, this);
                // ViewUtils.isFastClick judges from interval whether this click came too soon;
                // only clicks it lets through run block, which receives the typed view given at
                // setup.
                if (!ViewUtils.isFastClick(interval)) {
                    block.invoke(view);
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        });
    }

    /**
     * Both overloads go through ViewUtils.dpToPx, and each returns an int.
     */
    public static final int dp2pxInt(int dp) {
        return ViewUtils.dpToPx(dp);
    }

    public static final int dp2px(float dp) {
        return ViewUtils.dpToPx(dp);
    }
}
