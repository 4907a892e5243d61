package app.image.picker.presenter;

public class ProgressTask implements Runnable {
    public final int bytesRead;
    public final DownloadProgressListener listener;
    public final long total;

    public ProgressTask(DownloadProgressListener listener, int bytesRead, long total) {
        this.listener = listener;
        this.bytesRead = bytesRead;
        this.total = total;
    }

    @Override
    public void run() {
        // Multiplying by 100L keeps the math in long so large byte counts do not overflow, e.g.
        // 512 of 2048 bytes gives 51200 / 2048 = 25. An unknown total (0 or less) gives 0.
        int progress = total > 0 ? (int) ((bytesRead * 100L) / total) : 0;
        listener.entry.progress = progress;
        // Redraws only when the tracked item is the page currently shown.
        if (listener.position == listener.presenter.position) {
            listener.presenter.onPageSelected(listener.presenter.position);
        }
    }
}
