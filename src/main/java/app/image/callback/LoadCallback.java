/*
 * Callbacks for one image load: start, failure, and a ready file or bitmap.
 */
package app.image.callback;

import android.graphics.Bitmap;

import java.io.File;

public interface LoadCallback {
    void onStart();
    void onError();
    void onFileReady(File file);
    void onBitmapReady(Bitmap resource);
}
