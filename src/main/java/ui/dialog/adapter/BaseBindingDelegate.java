package ui.dialog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import me.drakeet.multitype.Item;
import me.drakeet.multitype.ItemViewProvider;

public abstract class BaseBindingDelegate<C extends Item, V extends RecyclerView.ViewHolder> extends ItemViewProvider {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item) {

    }

    /**
     * Called by DelegateAdapter with the bind position; the overridden onBindViewHolder does nothing.
     */
    public abstract void bindItem(@NonNull V holder, @NonNull C item, int position);

}
