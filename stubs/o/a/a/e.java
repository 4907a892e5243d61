/*
 * Stand-in for MultiType 2.x's ItemViewProvider (me.drakeet.multitype, under its obfuscated name;
 * only 3.x+ is served, with another API): makes and binds the views of one kind of row.
 * a(holder, item) binds a row.
 */
package o.a.a;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class e<C extends d_2, V extends RecyclerView.ViewHolder> {

    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void a(V holder, C item);
}
