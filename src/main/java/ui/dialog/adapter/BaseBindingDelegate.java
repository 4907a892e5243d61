package ui.dialog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import g.b.h0;

public abstract class BaseBindingDelegate<C extends o.a.a.d_2, V extends RecyclerView.ViewHolder> extends o.a.a.e {

    @Override
    public void a(@h0 RecyclerView.ViewHolder holder, @h0 o.a.a.d_2 item) {

    }

    /**
     * Called by DelegateAdapter with the bind position; the overridden a does nothing.
     */
    public abstract void bindItem(@h0 V holder, @h0 C item, int position);

}
