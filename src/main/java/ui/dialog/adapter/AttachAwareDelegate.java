/*
 * Base for multitype item providers whose rows are bound through bindItem with a position and get
 * attach, detach and recycle notifications from DelegateAdapter. The callbacks are no-ops by
 * default. DelegateAdapter only delivers them for holders that are PositionHolder instances.
 */
package ui.dialog.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import me.drakeet.multitype.Item;
import me.drakeet.multitype.ItemViewProvider;

/**
 * provide events when viewHolder is attached or detached on/from window.
 */

public abstract class AttachAwareDelegate<C extends Item, V extends RecyclerView.ViewHolder> extends ItemViewProvider {

    public interface Callback<T> {
        void accept(T data);
    }

    /**
     * Optional callback typed to the item class; setAdapter returns this so the call can be
     * chained.
     */
    public Callback<C> adapter;

    public AttachAwareDelegate setAdapter(Callback<C> adapter) {
        this.adapter = adapter;
        return this;
    }

    public void onViewAttached(RecyclerView.ViewHolder holder) {

    }

    public void onViewDetached(RecyclerView.ViewHolder holder) {

    }

    public void onViewRecycled(@NonNull V holder) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item) {

    }

    public abstract void bindItem(@NonNull V holder, @NonNull C item, int position);

    public class PositionHolder extends RecyclerView.ViewHolder {
        /**
         * Starts at NO_POSITION, which DelegateAdapter's range check rejects, so a holder gets no
         * attach, detach or recycle calls until a real position is stored.
         */
        public int position = RecyclerView.NO_POSITION;

        public PositionHolder(View itemView) {
            super(itemView);
        }

        public int getBindPosition() {
            return position;
        }

        public void setBindPosition(int position) {
            this.position = position;
        }
    }

}
