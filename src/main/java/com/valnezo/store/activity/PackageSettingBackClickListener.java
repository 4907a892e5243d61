/*
 * Handles the back control on the package settings page. It runs the activity's normal back
 * handling, then logs the back-click event named for the my-emojis page.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreEventTracker;
import com.melink.bqmmsdk.data.event.TrackEvents;

public class PackageSettingBackClickListener implements View.OnClickListener {
    public final DTStorePackageSettingActivity activity;

    public PackageSettingBackClickListener(DTStorePackageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
        StoreEventTracker.track(TrackEvents.Event.clickBackOnMyEmojisPage.toString());
    }
}
