package app.imagepicker.listener;

/** Told what happens in the image preview opened by ImagePicker.previewImagesWithCallback. */
public interface PreviewStateCallback {

    void onPreviewStarted();

    void onPageSelected(int position);

    void onPreviewStopped();

    void onPreviewDestroyed();
}
