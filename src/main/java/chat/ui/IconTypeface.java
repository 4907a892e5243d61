/*
 * Loads the icon font from the app's assets on first request and keeps it in a static field, so
 * every later call returns the same Typeface.
 */
package chat.ui;

import android.content.Context;
import android.graphics.Typeface;

import sdk.platform.AppContext;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

public final class IconTypeface {
    public static Typeface typeface;
    public static final IconTypeface instance = new IconTypeface();

    private IconTypeface() {
    }

    @Nullable
    public static final Typeface getTypeface() {
        if (typeface == null) {
            // Assets come from the application context, so callers pass no context.
            Context context = AppContext.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "ApplicationContext.getContext()");
            typeface = Typeface.createFromAsset(context.getAssets(), "iconfont/wuyuehua-IM.ttf");
        }

        return typeface;
    }
}
