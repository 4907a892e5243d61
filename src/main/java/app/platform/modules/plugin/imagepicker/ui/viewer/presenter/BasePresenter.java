package app.platform.modules.plugin.imagepicker.ui.viewer.presenter;

/**
 * One mode of the image viewer (preview, picker, select): what it does when a page is shown, on a
 * tap, and when the viewer closes. A mode that keeps to the page hooks gets them from the viewer
 * calls: a shown page is a selected page, a tap finishes, a release destroys.
 */
public abstract class BasePresenter {
    public void showMedia(int position) {
        onPageSelected(position);
    }

    public void toggleBars() {
        onFinish();
    }

    public void release() {
        onDestroy();
    }

    public void onPageSelected(int position) {
    }

    public void onFinish() {
    }

    public void onDestroy() {
    }
}
