/*
 * Binds a list of gift products into a RecyclerView, one LzGiftItemView per product, with each
 * holder keeping its view already cast for binding. The list is given through setProducts and kept
 * exactly as passed; the pager adapter hands it one page's slice.
 */
package app.gift.panel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.gift.models.beans.LiveGiftProduct;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;

import java.util.ArrayList;
import java.util.List;

public class GiftProductAdapter extends RecyclerView.Adapter<GiftProductAdapter.GiftProductViewHolder> {

    public List<LiveGiftProduct> products = new ArrayList<>();

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public void onBindViewHolder(GiftProductViewHolder holder, int position) {
        LiveGiftProduct bean = products.get(position);
        holder.giftItemView.setGiftProduct(bean);
    }

    @Override
    public GiftProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LzGiftItemView itemView = new LzGiftItemView(parent.getContext());
        return new GiftProductViewHolder(itemView);
    }

    public void setProducts(List<LiveGiftProduct> products) {
        // Sends no change notification, so a new list appears only after the next full rebind.
        this.products = products;
    }

    public class GiftProductViewHolder extends RecyclerView.ViewHolder {

        public LzGiftItemView giftItemView;

        public GiftProductViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever creates LzGiftItemView.
            this.giftItemView = (LzGiftItemView) itemView;
        }
    }
}
