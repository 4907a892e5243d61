/*
 * Stand-in for MultiType 2.x's ItemViewProvider (me.drakeet.multitype.ItemViewProvider; only 3.x+
 * is served, with another API): makes and binds the views of one kind of row.
 * onBindViewHolder(holder, item) binds a row.
 */
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewProvider<C extends Item, V extends RecyclerView.ViewHolder> {

    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void onBindViewHolder(V holder, C item);
}
