/*
 * MultiType adapter that passes the adapter position into bindItem of BaseBindingDelegate and
 * AttachAwareDelegate providers. It also forwards window attach, detach and recycle events to
 * AttachAwareDelegate providers. Providers are found by using the item's view type as an index,
 * and any other provider falls back to the library's own binding. Each step is wrapped so
 * exceptions are logged instead of reaching RecyclerView.
 */
package ui.dialog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import util.log.Logger2;

import java.util.List;

import me.drakeet.multitype.Item;
import me.drakeet.multitype.ItemViewProvider;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.TypePool;

public class DelegateAdapter extends MultiTypeAdapter {

    public DelegateAdapter(@NonNull List<? extends Item> items) {
        super(items);
    }

    /**
     * There is no bounds check here; an out-of-range position throws from the list.
     */
    public Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int type = getItemViewType(position);
            Item dataObj = getItemAt(position);
            // The view type is used as an index into the registered providers to find this item's
            // delegate.
            ItemViewProvider delegate = getProviderByIndex(type);
            if (delegate instanceof BaseBindingDelegate) {
                ((BaseBindingDelegate) (getProviderByIndex(type))).bindItem(holder, onFlattenItem(dataObj), position);
            } else if (delegate instanceof AttachAwareDelegate) {
                ((AttachAwareDelegate) (getProviderByIndex(type))).bindItem(holder, onFlattenItem(dataObj), position);
            } else {
                // Providers of neither base type are bound by MultiTypeAdapter itself.
                super.onBindViewHolder(holder, position);
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so a failing bind does not stop layout.
            Logger2.logError(e);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            // Only PositionHolder instances carry a stored position; other holders are ignored.
            if (holder != null && holder instanceof AttachAwareDelegate.PositionHolder) {
                int position = ((AttachAwareDelegate.PositionHolder) holder).getBindPosition();
                // The stored position is checked against the current item count. Position 3 with 3
                // items is skipped, and so is NO_POSITION.
                if (position >= 0 && position < items.size()) {
                    // The delegate comes from the type of whatever item is currently at the stored
                    // position, not from the holder's own view type.
                    ItemViewProvider delegate = getProviderByIndex(getItemViewType(position));
                    if (delegate != null && delegate instanceof AttachAwareDelegate) {
                        ((AttachAwareDelegate) delegate).onViewAttached(holder);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (holder != null && holder instanceof AttachAwareDelegate.PositionHolder) {
                int position = ((AttachAwareDelegate.PositionHolder) holder).getBindPosition();
                if (position >= 0 && position < items.size()) {
                    // Same position check and lookup as on attach, calling onViewDetached instead.
                    ItemViewProvider delegate = getProviderByIndex(getItemViewType(position));
                    if (delegate != null && delegate instanceof AttachAwareDelegate) {
                        ((AttachAwareDelegate) delegate).onViewDetached(holder);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            if (holder != null && holder instanceof AttachAwareDelegate.PositionHolder) {
                int position = ((AttachAwareDelegate.PositionHolder) holder).getBindPosition();
                if (position >= 0 && position < items.size()) {
                    // Same lookup again; the super call above has already run, so the library's
                    // recycle handling comes before the delegate's.
                    ItemViewProvider delegate = getProviderByIndex(getItemViewType(position));
                    if (delegate != null && delegate instanceof AttachAwareDelegate) {
                        ((AttachAwareDelegate) delegate).onViewRecycled(holder);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Variant that takes a caller-supplied type pool for registering providers.
     */
    public DelegateAdapter(@NonNull List<? extends Item> items, TypePool typePool) {
        super(items, typePool);
    }

}
