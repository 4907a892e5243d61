package ui.dialog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

public abstract class BaseBindingDelegate<C extends o.a.a.d_2, V extends RecyclerView.ViewHolder> extends o.a.a.e {

    @Override
    public void a(@NonNull RecyclerView.ViewHolder holder, @NonNull o.a.a.d_2 item) {

    }

    /**
     * Called by DelegateAdapter with the bind position; the overridden a does nothing.
     */
    public abstract void bindItem(@NonNull V holder, @NonNull C item, int position);

}
