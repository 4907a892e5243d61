package app.imagepicker.widget.largeimage.callback;

/** What a large image view tells while it loads its image. */
public interface OnImageLoadListener {
    void onLoadProgress(int which, int quality);

    void onLoadFinished();

    void onLoadFailed(Exception e);
}
