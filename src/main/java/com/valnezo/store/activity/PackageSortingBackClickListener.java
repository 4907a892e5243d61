/*
 * Sends a tap on the sorting page's back control to the activity's normal back handling; unlike
 * the other back handlers, it logs no event.
 */
package com.valnezo.store.activity;

import android.view.View;

public class PackageSortingBackClickListener implements View.OnClickListener {
    public final DTStorePackageSortingActivity activity;

    public PackageSortingBackClickListener(DTStorePackageSortingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
