/*
 * Selectable media entry with a display label and a limit defaulting to 2.
 */
package app.image.model;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;

public class SelectionItem {
    public BaseMedia media;

    public boolean selected;

    /**
     * 包含第几个的标志
     */
    public String label;

    public int limit = 2;

    public SelectionItem(BaseMedia baseMedia) {
        media = baseMedia;
    }

    /**
     * Leaves media null.
     */
    public SelectionItem(int limit) {
        this.limit = limit;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getLabel() {
        return label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Positive counts become their decimal text, e.g. 3 gives "3"; zero or a negative count gives
     * an empty label.
     */
    public void setCountLabel(int countLabel) {
        this.label = (countLabel > 0 ? countLabel + "" : "");
    }
}
