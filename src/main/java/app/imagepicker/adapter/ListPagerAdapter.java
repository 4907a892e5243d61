/*
 * Adds a list of items and a view-holder pattern on top of the recycling pager. getItemView reuses
 * the holder stored in the tag of a recycled view, or creates a new one, and then always calls
 * bindViewHolder. Subclasses supply creation and binding.
 */
package app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base adapter.
 * Abstract methods:<br>
 * <b>createViewHolder</b> used to hold ui in layout file
 * <b>bindViewHolder</b> define how to set data to those ui we defined in the ViewHolder
 */
public abstract class ListPagerAdapter<VH extends ListPagerAdapter.BaseViewHolder, T> extends RecyclingPagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * Must be non-null, since getCount reads its size directly.
     */
    public List<T> items;

    public ListPagerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public View inflateView(int layoutId, ViewGroup container) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // A scrap view always came from an earlier createViewHolder, so its tag holds the holder
        // to reuse.
        if (convertView == null) {
            // The position is passed where createViewHolder expects a view type;
            // ImagePreviewAdapter ignores that argument.
            holder = createViewHolder(parent, position);
            holder.view.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        bindViewHolder(holder, position);
        return holder.view;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    public abstract VH createViewHolder(ViewGroup parent, int viewType);

    public abstract void bindViewHolder(VH holder, int position);


    public static class BaseViewHolder {

        public View view;

        public BaseViewHolder(View view) {
            this.view = view;
        }

    }

}
