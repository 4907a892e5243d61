/*
 * Callbacks SelectPresenter uses to draw a page: bar controls, size text, done button, numbered
 * selection badge, page text and original checkbox.
 */
package app.imagepicker.select;

public interface SelectView {
    void setPreviousEnabled(boolean enabled);

    void setNextEnabled(boolean enabled);

    void setOriginSizeText(String text);

    void setDoneEnabled(boolean enabled);

    void setItemSelected(boolean checked, String number);

    void setPageIndicator(String text);

    void setOriginalChecked(boolean checked);
}
