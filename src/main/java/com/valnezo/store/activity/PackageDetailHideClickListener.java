/*
 * Lets the detail page's load-failure view act as a retry control. The view is hidden before the
 * reload starts, so a failed page does not stay on screen while loading runs again.
 */
package com.valnezo.store.activity;

import android.view.View;

public class PackageDetailHideClickListener implements View.OnClickListener {
    public final DTStorePackageDetailActivity activity;

    public PackageDetailHideClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    // Hides the failure view and loads the package again.
    public void onClick(View v) {
        DTStorePackageDetailActivity.getLoadFailView(this.activity).setVisibility(View.GONE);
        DTStorePackageDetailActivity.loadPackageDetail(this.activity);
    }
}
