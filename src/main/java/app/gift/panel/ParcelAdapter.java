/*
 * Binds a list of parcel products into a RecyclerView, one LzParcelItemView per parcel, with each
 * holder keeping its view already cast for binding. The list is given through setProducts and kept
 * exactly as passed; the pager adapter hands it one page's slice of a group's parcels.
 */
package app.gift.panel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct;
import com.alletec.redmarch.gift.view.item.LzParcelItemView;

import java.util.ArrayList;
import java.util.List;

public class ParcelAdapter extends RecyclerView.Adapter<ParcelAdapter.ParcelViewHolder> {

    public List<LiveParcelProduct> products = new ArrayList<>();

    @Override
    public int getItemCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public void onBindViewHolder(ParcelViewHolder holder, int position) {
        LiveParcelProduct bean = products.get(position);
        holder.parcelItemView.setParcelProduct(bean);
    }

    @Override
    public ParcelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LzParcelItemView itemView = new LzParcelItemView(parent.getContext());
        return new ParcelViewHolder(itemView);
    }

    public void setProducts(List<LiveParcelProduct> products) {
        // Sends no change notification, so a new list appears only after the next full rebind.
        this.products = products;
    }

    public class ParcelViewHolder extends RecyclerView.ViewHolder {

        public LzParcelItemView parcelItemView;

        public ParcelViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only ever creates LzParcelItemView.
            this.parcelItemView = (LzParcelItemView) itemView;
        }
    }
}
