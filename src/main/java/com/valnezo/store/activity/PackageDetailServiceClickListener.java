/*
 * Builds an intent for the service declaration page and passes it, together with the activity
 * itself, to the activity's method a.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;

public class PackageDetailServiceClickListener implements View.OnClickListener {
    public final DTStorePackageDetailActivity activity;

    public PackageDetailServiceClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.a(this.activity, new Intent(this.activity, DTStoreServiceDeclarationActivity.class));
    }
}
