/*
 * Progress listener bound to one item and its position. It forwards each byte update as a
 * ProgressTask to ThreadExecutor.MAIN, which sets the item's percentage and redraws if that page
 * is showing.
 */
package app.image.picker.presenter;

import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.image.loader2.ProgressListener;
import app.image.model.MediaItemState;

public class DownloadProgressListener implements ProgressListener {
    public final MediaItemState entry;
    public final ImagePickerPresenter presenter;
    public final int position;

    public DownloadProgressListener(ImagePickerPresenter presenter, MediaItemState entry, int position) {
        this.presenter = presenter;
        this.entry = entry;
        this.position = position;
    }

    @Override
    public void onProgress(int bytesRead, long contentLength) {
        // Posts one task per read, so no presenter state is touched on the reading thread.
        ThreadExecutor.MAIN.execute(new ProgressTask(this, bytesRead, contentLength));
    }
}
