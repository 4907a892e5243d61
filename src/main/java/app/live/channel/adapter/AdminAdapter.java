/*
 * Supplies admin rows to a delegate-based RecyclerView adapter. createViewHolder builds one
 * FChannelAdminItemView per row and hands it the two listeners, and bindItem stores the row
 * position on the holder before the view's bindSeat draws the LiveManagerItem.
 */
package app.live.channel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.live.fChannel.view.FChannelAdminItemView;

import androidx.annotation.NonNull;

import ui.dialog.adapter.AttachAwareDelegate;
import live.channel.model.LiveManagerItem;

public class AdminAdapter extends AttachAwareDelegate<LiveManagerItem, AdminAdapter.AdminViewHolder> {

    public FChannelAdminItemView.OnItemClickListener itemListener;

    public FChannelAdminItemView.OnActionClickListener connectChangedListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Listeners are read from the fields at this moment, so a view built before a later
        // setItemListener or setConnectChangedListener call keeps the earlier value, possibly
        // null.
        FChannelAdminItemView itemView = new FChannelAdminItemView(inflater.getContext());
        itemView.setOnConnectChangedClickListener(connectChangedListener);
        itemView.setItemListener(itemListener);
        return new AdminViewHolder(itemView);
    }

    @Override
    public void bindItem(@NonNull AdminViewHolder viewHolder, @NonNull LiveManagerItem item, int position) {
        if (viewHolder != null) {
            // The position is stored on the holder first, then the item is drawn; a null item is
            // skipped inside the holder and the view keeps what it last showed.
            viewHolder.setBindPosition(position);
            viewHolder.bindItem(position, item);
        }
    }

    public void setItemListener(FChannelAdminItemView.OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setConnectChangedListener(FChannelAdminItemView.OnActionClickListener listener) {
        connectChangedListener = listener;
    }

    public class AdminViewHolder extends PositionHolder {

        public FChannelAdminItemView itemView;

        public AdminViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast holds because createViewHolder is the only place holders are built and it
            // always passes an FChannelAdminItemView; any other view would throw
            // ClassCastException.
            this.itemView = (FChannelAdminItemView) itemView;
        }

        public void bindItem(int position, @NonNull LiveManagerItem item) {
            if (itemView != null && item != null) {
                itemView.bindSeat(position, item);
            }
        }
    }
}
