package com.valnezo.store.activity;

import com.valnezo.store.data.local.model.PackageItem;
import com.melink.bqmmsdk.ui.widget.draglist.OnItemMovedListener;

public class PackageSortingDragListener implements OnItemMovedListener {
    public final DTStorePackageSortingActivity activity;

    public PackageSortingDragListener(DTStorePackageSortingActivity activity) {
        this.activity = activity;
    }

    // Moves the dragged package to its new position and records whether the order changed.
    @Override
    public void onItemMoved(int oldPosition, int newPosition) {
        // A drop back at the same position leaves the flag as an earlier drag set it.
        if (oldPosition != newPosition) {
            DTStorePackageSortingActivity.setOrderChanged(this.activity, true);
            // Without an adapter only the flag changes. The item is read before removal, because
            // removing it shifts the later positions.
            if (DTStorePackageSortingActivity.getAdapter(this.activity) != null) {
                PackageItem item = (PackageItem) DTStorePackageSortingActivity.getAdapter(this.activity).getItem(oldPosition);
                DTStorePackageSortingActivity.getAdapter(this.activity).removeItem(oldPosition);
                DTStorePackageSortingActivity.getAdapter(this.activity).insertItem(item, newPosition);
                return;
            }
            return;
        }
    }
}
