package app.base.common.ui.list.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row holder that only holds its view; subclasses bind their own data. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
