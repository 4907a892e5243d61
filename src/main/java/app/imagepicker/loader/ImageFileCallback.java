/*
 * Receives the start, clear and ready events of a download to a file.
 */
package app.imagepicker.loader;

import android.graphics.drawable.Drawable;

import java.io.File;

public interface ImageFileCallback {
    void onReady(File file);

    void onCleared(Drawable placeholder);

    void onStarted(Drawable placeholder);
}
