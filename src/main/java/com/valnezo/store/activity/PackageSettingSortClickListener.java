/*
 * Opens the package sorting page from the settings page. The sort-click event is logged before the
 * new activity starts. The intent names the sorting activity explicitly and carries no extras.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;

import com.valnezo.store.StoreEventTracker;
import com.melink.bqmmsdk.data.event.TrackEvents;

public class PackageSettingSortClickListener implements View.OnClickListener {
    public final DTStorePackageSettingActivity activity;

    public PackageSettingSortClickListener(DTStorePackageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StoreEventTracker.track(TrackEvents.Event.clickSortOnMyEmojisPage.toString());
        Intent intent = new Intent();
        intent.setClass(this.activity, DTStorePackageSortingActivity.class);
        this.activity.startActivity(intent);
    }
}
