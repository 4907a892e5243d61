/*
 * Callbacks PreviewPresenter uses to draw a preview page: navigation controls, page text,
 * selection, original-size label and toggle, download progress and loaded state.
 */
package app.imagepicker.preview;

public interface PreviewView {
    void setPreviousEnabled(boolean enabled);

    void setNextEnabled(boolean enabled);

    void setPageIndicator(String text);

    void setDownloadEnabled(boolean enabled);

    void setOriginalText(String text);

    void setOriginalVisible(boolean visible);

    void setSelected(boolean checked);

    /**
     * Receives true when the item's path is empty or lies in the external storage directory.
     */
    void setLoadedState(boolean loaded);

    void setProgressVisible(boolean visible);

    void refresh();
}
