/*
 * Turns package-list callbacks on the store page into analytics events. Both callbacks put the
 * same four values into a fresh parameter set: package id, source list type under categoryId,
 * index and promotion. They differ only in the event name, one for a download tap and one for an
 * item tap. Neither callback uses the activity it holds.
 */
package com.valnezo.store.activity;

import com.valnezo.common.analytics.EventParams;
import com.valnezo.store.StoreEventTracker;
import com.melink.bqmmsdk.adapter.listener.PackageItemListener;
import com.melink.bqmmsdk.data.event.TrackEvents;

public class PackageListEventListener implements PackageItemListener {
    public final DTStorePackageListActivity activity;

    public PackageListEventListener(DTStorePackageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadClick(String downloadedPackageId, String sourceListType, int index, int promotion) {
        EventParams eventParam = new EventParams();
        eventParam.put("packageId", downloadedPackageId);
        eventParam.put("categoryId", sourceListType);
        eventParam.put("index", index);
        eventParam.put("promotion", promotion);
        StoreEventTracker.track(TrackEvents.Event.downloadPackageOnShopPage.toString(), eventParam);
    }

    @Override
    public void onItemClick(String guid, String sourceListType, int index, int promotion) {
        EventParams eventParam = new EventParams();
        eventParam.put("packageId", guid);
        eventParam.put("categoryId", sourceListType);
        eventParam.put("index", index);
        eventParam.put("promotion", promotion);
        StoreEventTracker.track(TrackEvents.Event.clickPackageItemOnShopPage.toString(), eventParam);
    }
}
