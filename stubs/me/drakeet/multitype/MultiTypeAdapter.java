/*
 * Stand-in for MultiType 2.x's MultiTypeAdapter (me.drakeet.multitype.MultiTypeAdapter; only 3.x+
 * is served, with another API): a RecyclerView adapter over a list of rows whose views come from
 * the provider registered for each row's class. items is the row list, getProviderByIndex(type)
 * the provider of a view type, onFlattenItem(item) the row as bound (itself).
 */
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<? extends Item> items;
    private final TypePool typePool;

    public MultiTypeAdapter(List<? extends Item> items) {
        this(items, new TypePool());
    }

    public MultiTypeAdapter(List<? extends Item> items, TypePool typePool) {
        this.items = items;
        this.typePool = typePool;
    }

    public void register(Class<? extends Item> clazz, ItemViewProvider<?, ?> provider) {
        typePool.register(clazz, provider);
    }

    public ItemViewProvider getProviderByIndex(int type) {
        return typePool.getProviderByIndex(type);
    }

    public Item onFlattenItem(Item item) {
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = onFlattenItem(items.get(position));
        int type = typePool.indexOf(item.getClass());
        if (type < 0) {
            throw new IllegalStateException("no provider registered for " + item.getClass().getName());
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return getProviderByIndex(type).createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getProviderByIndex(getItemViewType(position)).onBindViewHolder(holder, onFlattenItem(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
