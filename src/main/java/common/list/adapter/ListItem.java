package common.list.adapter;

import me.drakeet.multitype.Item;

/**
 * An item that list adapters show; each adapter picks the view for it by its class. It is the item
 * of the MultiType adapter (me.drakeet.multitype.Item) under the name the app's models use.
 */
public interface ListItem extends Item {
}
