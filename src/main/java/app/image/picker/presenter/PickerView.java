/*
 * View side of the picker presenter: page indicator, original-size text and progress, download
 * button, loaded and selected states, and a full refresh.
 */
package app.image.picker.presenter;

public interface PickerView {
    void setPreviousEnabled(boolean enable);

    void setNextEnabled(boolean enable);

    void setPageIndicator(String label);

    void setOriginalText(String sizeDesc);

    void setDownloadEnabled(boolean enable);

    void setOriginalVisible(boolean visible);

    void refresh();

    void setLoadedState(boolean downloaded);

    void setProgressVisible(boolean downloading);

    void setSelected(boolean selected);
}
