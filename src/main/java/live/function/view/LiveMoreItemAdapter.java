/*
 * Backs a list or grid of more-control items. setItems copies a new list in and refreshes, and
 * getView binds each item to a LiveControlMoreItem, reusing recycled views and attaching the
 * shared click listener.
 */
package live.function.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.live.emotions.model.ControlMoreItem;
import com.alletec.redmarch.live.bottombar.views.LiveControlMoreItem;

import java.util.ArrayList;
import java.util.List;

public class LiveMoreItemAdapter extends BaseAdapter {
    public List<ControlMoreItem> items = new ArrayList<>();
    public LiveControlMoreItem.OnItemClickListener itemClickListener;

    /**
     * A null list is ignored and keeps the current items. Otherwise the contents are copied, so
     * later changes to the caller's list are not seen until setItems runs again.
     */
    public void setItems(List<ControlMoreItem> local) {
        if (local == null) {
            return;
        }
        items.clear();
        items.addAll(local);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(LiveControlMoreItem.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes that recycled views come from this adapter.
        LiveControlMoreItem view = (LiveControlMoreItem) convertView;
        if (view == null) {
            view = new LiveControlMoreItem(parent.getContext());
        }

        view.bindItem((ControlMoreItem) getItem(position));
        // The listener is set on every bind, so a recycled view picks up the current one.
        view.setOnItemClickListener(itemClickListener);
        view.setGravity(Gravity.CENTER);
        view.setTag(position);

        return view;
    }
}
