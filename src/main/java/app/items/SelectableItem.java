package app.items;

/**
 * Marks an item that a picker list (such as the gift parcel panel) lets the user select.
 */
public interface SelectableItem {
}
