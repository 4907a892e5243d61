package app.kit.core.im.ui.adapter.entity;

/**
 * A list item that names its view type.
 */
public interface ItemTypeProvider {
    int getItemType();
}
