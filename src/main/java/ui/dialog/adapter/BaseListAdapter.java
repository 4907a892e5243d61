/*
 * RecyclerView adapter over its own copy of a list. Row creation goes to createItemView, and
 * binding goes to bindItem with the holder's ViewCache. An optional AdapterView-style click
 * listener is attached to each row while it is bound.
 */
package ui.dialog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import app.sdk.ClickTracker;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<AdapterViewHolder> {

    public List<T> items;
    public AdapterView.OnItemClickListener itemClickListener;

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; null
     * gives an empty list.
     */
    public BaseListAdapter(List<T> datas) {
        items = new ArrayList<>();
        if (datas != null) {
            items.addAll(datas);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * An out-of-range position or a null list returns null instead of throwing.
     */
    public T getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public View getItemView(AdapterViewHolder holder) {
        return holder.itemView;
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    @Override
    public void onBindViewHolder(final AdapterViewHolder holder, int position) {
        // The row is bound first; a click listener is attached only when one has been registered
        // and the item view is non-null.
        bindItem(holder.getHelper(), position, getItem(position));
        View itemView = getItemView(holder);
        if (itemClickListener != null && itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    ClickTracker.onClickStart(view, this);
                    // The AdapterView argument is null and the position is the one captured at
                    // bind time. The id is the holder's item id, which is RecyclerView.NO_ID
                    // unless stable ids are enabled.
                    itemClickListener.onItemClick(null, view, position, holder.getItemId());
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent, viewType);
        return new AdapterViewHolder(itemView);
    }

    public abstract void bindItem(ViewCache viewCache, int position, T item);

    public abstract View createItemView(ViewGroup parent, int viewType);

    @Override
    public void onViewRecycled(AdapterViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setItems(List<T> datas) {
        items.clear();

        if (datas != null) {
            items.addAll(datas);
        }
        // Refreshes the whole list, so every visible row is bound again.
        notifyDataSetChanged();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
}
