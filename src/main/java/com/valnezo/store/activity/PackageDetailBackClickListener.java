/*
 * Handles the back control on the package detail page. It first runs the activity's normal back
 * handling, then logs a back-click event with no extra parameters.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreEventTracker;
import com.melink.bqmmsdk.data.event.TrackEvents;

public class PackageDetailBackClickListener implements View.OnClickListener {
    public final DTStorePackageDetailActivity activity;

    public PackageDetailBackClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.onBackPressed();
        StoreEventTracker.track(TrackEvents.Event.clickBackOnPackageDetailPage.toString());
    }
}
