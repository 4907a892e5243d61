package app.anim.view;

import android.view.View;

/**
 * Moves a view for a running animation frame by frame (danmu lanes, the red packet panel).
 */
public final class ViewAnimHelper {
    private ViewAnimHelper() {
    }

    public static void setTranslationX(View view, float value) {
        view.setTranslationX(value);
    }

    public static void setTranslationY(View view, float value) {
        view.setTranslationY(value);
    }
}
