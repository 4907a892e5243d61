/*
 * RecyclerView holder that creates or reuses a ViewCache for its item view, giving binders cached
 * child lookups by id.
 */
package ui.dialog.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AdapterViewHolder extends RecyclerView.ViewHolder {

    public ViewCache helper;

    public AdapterViewHolder(View itemView) {
        super(itemView);

        helper = ViewCache.from(itemView);
    }

    public ViewCache getHelper() {
        return helper;
    }

}
