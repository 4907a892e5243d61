package common.list.adapter;

/**
 * An item that list adapters show; each adapter picks the view for it by its class. It is the item
 * of the MultiType adapter (o.a.a.d_2) under the name the app's models use.
 */
public interface ListItem extends o.a.a.d_2 {
}
