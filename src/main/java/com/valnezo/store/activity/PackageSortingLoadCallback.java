/*
 * Receives the user's package list for the sorting page and shows it. Both result paths post their
 * work to the main thread handler, so the view changes run there whichever thread calls back. A
 * non-empty list gets a sorting hint and a draggable list. A null or empty list, or a failure,
 * only shows the empty-list text.
 */
package com.valnezo.store.activity;

import android.view.View;

import java.util.ArrayList;

import com.valnezo.common.thread.MainThreadExecutor;
import com.valnezo.sdk.callback.ResultCallback;
import com.valnezo.store.data.local.model.PackageItem;
import com.melink.bqmmsdk.adapter.PackageSortAdapter;
import com.melink.bqmmsdk.resourceutil.StoreStrings;

public class PackageSortingLoadCallback implements ResultCallback<ArrayList<PackageItem>> {
    public final DTStorePackageSortingActivity activity;

    public PackageSortingLoadCallback(DTStorePackageSortingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ArrayList<PackageItem> list) {
        MainThreadExecutor.handler.post(() -> showPackages(list));
    }

    @Override
    public void onFailure(int errorCode, String errorDescription) {
        // The error code and description are dropped, so a failure looks the same as an empty
        // list.
        MainThreadExecutor.handler.post(() -> showEmptyState());
    }

    private void showPackages(ArrayList<PackageItem> list) {
        // Null and empty lists are treated alike and leave the list view's visibility and any
        // existing adapter unchanged.
        if (list == null || list.size() <= 0) {
            DTStorePackageSortingActivity.getTipBar(activity).tipText.setText(StoreStrings.Text.emptyPackageList);
            return;
        }
        DTStorePackageSortingActivity.getTipBar(activity).tipText.setText(StoreStrings.Text.sortHint);
        // The adapter is created, attached and made draggable only on the first non-empty result.
        // Later results replace its data in place, so the list view keeps the same adapter.
        if (DTStorePackageSortingActivity.getAdapter(activity) == null) {
            DTStorePackageSortingActivity.setAdapter(activity, new PackageSortAdapter(list, activity));
            DTStorePackageSortingActivity.getSortListView(activity).setAdapter(DTStorePackageSortingActivity.getAdapter(activity));
            DTStorePackageSortingActivity.getSortListView(activity).setDragEnabled(true);
        } else {
            DTStorePackageSortingActivity.getAdapter(activity).setData(list);
        }
        DTStorePackageSortingActivity.getSortListView(activity).setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        DTStorePackageSortingActivity.getTipBar(activity).tipText.setText(StoreStrings.Text.emptyPackageList);
    }
}
