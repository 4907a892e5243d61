/*
 * Receives the start, clear and ready events of a drawable load.
 */
package app.imagepicker.loader;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onReady(Drawable drawable);

    void onCleared(Drawable cleared);

    void onStarted(Drawable drawable);
}
