/*
 * Supplies LiveSeatInfo rows to a delegate-based RecyclerView adapter, each drawn by an
 * FChannelFunCallItemView. createViewHolder builds the view and gives it the item and
 * connect-changed listeners, and bindItem stores the row position on the holder before the view's
 * bindSeat draws the seat.
 */
package app.live.channel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.live.fChannel.view.seat.FChannelFunCallItemView;

import androidx.annotation.NonNull;

import ui.dialog.adapter.AttachAwareDelegate;
import live.channel.model.LiveSeatInfo;

public class FunCallAdapter extends AttachAwareDelegate<LiveSeatInfo, FunCallAdapter.FunCallViewHolder> {

    public FChannelFunCallItemView.ItemListener itemListener;

    public FChannelFunCallItemView.ConnectChangedClickListener connectChangedListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Both listeners are copied into the new view when it is created, so reassigning the
        // fields afterwards does not reach rows already built; set them before the first row is
        // created.
        FChannelFunCallItemView itemView = new FChannelFunCallItemView(inflater.getContext());
        itemView.setOnConnectChangedClickListener(connectChangedListener);
        itemView.setItemListener(itemListener);
        return new FunCallViewHolder(itemView);
    }

    @Override
    public void bindItem(@NonNull FunCallViewHolder viewHolder, @NonNull LiveSeatInfo item, int position) {
        if (viewHolder != null) {
            viewHolder.setBindPosition(position);
            viewHolder.bindItem(position, item);
        }
    }

    public void setItemListener(FChannelFunCallItemView.ItemListener listener) {
        itemListener = listener;
    }

    public void setConnectChangedListener(FChannelFunCallItemView.ConnectChangedClickListener listener) {
        connectChangedListener = listener;
    }

    public class FunCallViewHolder extends PositionHolder {

        public FChannelFunCallItemView itemView;

        public FunCallViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast relies on createViewHolder, the only place holders are built here, always
            // passing an FChannelFunCallItemView.
            this.itemView = (FChannelFunCallItemView) itemView;
        }

        public void bindItem(int position, @NonNull LiveSeatInfo item) {
            // A null item leaves the view showing whatever it was last bound to, since bindSeat is
            // not called.
            if (itemView != null && item != null) {
                itemView.bindSeat(position, item);
            }
        }
    }
}
