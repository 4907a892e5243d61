/*
 * Binds live media cards to card views built in code and passes one shared click listener to every
 * card. The listener must be set through setListener before binding, because each bind reads the
 * field at that moment.
 */
package app.live.home.adapter;

import common.list.adapter.ListItem;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.home.livehome.models.bean.LiveCardItem;

import app.client.feature.home.live.data.model.LiveMediaCard;

import common.list.adapter.ListItem;

import ui.dialog.adapter.BaseBindingDelegate;

public class LiveCardAdapter extends BaseBindingDelegate<LiveMediaCard, LiveCardAdapter.LiveCardHolder> {


    public LiveCardItem.OnCardClickListener listener;

    /**
     * Payload updates are ignored, so a partial refresh leaves the card as it was.
     */
    public void bindPayload(@NonNull RecyclerView.ViewHolder holder, @NonNull ListItem item) {

    }

    @Override
    public void bindItem(@NonNull LiveCardHolder holder, LiveMediaCard item, int position) {
        // The position is recorded before the null check, so even a null card updates the view's
        // position.
        holder.cardItem.setPosition(position);

        if (item != null) {
            holder.bind(item, listener);
        }
    }

    @NonNull
    @Override
    public LiveCardHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflater is not used; the item view is constructed directly from the parent's
        // context.
        LiveCardItem liveCardItem = new LiveCardItem(parent.getContext());
        return new LiveCardHolder(liveCardItem);
    }

    public void setListener(LiveCardItem.OnCardClickListener listener) {
        this.listener = listener;
    }

    public class LiveCardHolder extends RecyclerView.ViewHolder {

        public LiveCardItem cardItem;

        public LiveCardHolder(@NonNull LiveCardItem itemView) {
            super(itemView);
            cardItem = itemView;
        }

        public void bind(@NonNull LiveMediaCard liveCard, LiveCardItem.OnCardClickListener listener) {
            cardItem.bindData(liveCard, listener);
            // The listener is passed to bindData and also set as the item listener. From bindItem
            // both are the same field value, the one current when the card is bound.
            cardItem.setLiveCardItemListener(LiveCardAdapter.this.listener);
        }
    }
}
