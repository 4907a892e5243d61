/*
 * Plain RecyclerView holder that keeps the item view and adds no behavior.
 */
package app.imagepicker.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseItemViewHolder extends RecyclerView.ViewHolder {

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }


}
