/*
 * Receives the result of looking up one emoji package for the detail page. On success it stores
 * the package and its emoji list on the activity, hides the failure view and shows the detail. It
 * also fills the author header and makes the author area open that author's homepage. On failure
 * it only shows the failure view. Each path logs its own success or failure event.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;

import com.valnezo.common.analytics.EventParams;
import com.valnezo.store.StoreEventTracker;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.EmojiStore;
import com.melink.bqmmsdk.data.event.TrackEvents;

public class PackageDetailLoadCallback implements EmojiPackage.FindOneCallback {
    public final DTStorePackageDetailActivity activity;

    public PackageDetailLoadCallback(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(EmojiPackage emojiPackage) {
        // The emoji list stored here is the one the download click handler later copies into the
        // package before downloading.
        DTStorePackageDetailActivity.setEmojiPackage(this.activity, emojiPackage);
        DTStorePackageDetailActivity.setEmojis(this.activity, emojiPackage.getEmojis());
        // Fall back to the locally stored emojis when the package came without any.
        if (DTStorePackageDetailActivity.getEmojis(this.activity) == null || DTStorePackageDetailActivity.getEmojis(this.activity).size() < 1) {
            DTStorePackageDetailActivity.setEmojis(this.activity, EmojiStore.getInstance().getPackageEmojis(emojiPackage.getGuid()));
        }
        DTStorePackageDetailActivity.getLoadFailView(this.activity).setVisibility(View.GONE);
        DTStorePackageDetailActivity.showPackageDetail(this.activity);
        DTStorePackageDetailActivity.getAuthorHeader(this.activity).setAuthor(emojiPackage.getAuthorIcon(), emojiPackage.getAuthorName());
        // The lambda captures this emojiPackage, so the author extras come from the package loaded
        // in this call.
        DTStorePackageDetailActivity.getAuthorHeader(this.activity).authorView.setOnClickListener(view -> {
            Intent intent = new Intent(activity, DTStoreAuthorHomepageActivity.class);
            intent.putExtra("author_guid", emojiPackage.getAuthorGUID());
            intent.putExtra("author_icon", emojiPackage.getAuthorIcon());
            intent.putExtra("author_name", emojiPackage.getAuthorName());
            intent.putExtra("author_description", emojiPackage.getAuthorDescription());
            intent.setFlags(67108864);
            activity.startActivity(intent);

            // The author-click event is logged after the homepage is started and carries the
            // package guid and author name.
            EventParams eventParams = new EventParams();
            eventParams.put("packageId", emojiPackage.getGuid());
            eventParams.put("author", emojiPackage.getAuthorName());
            StoreEventTracker.track("clickAuthorOnDetailPage",eventParams);
        });
        StoreEventTracker.track(TrackEvents.Event.loadPackageDetailPageSuccess.toString());
    }

    public void onFailure(String errorDescription) {
        // Failure leaves any earlier stored package and emojis untouched, and errorDescription is
        // not used.
        DTStorePackageDetailActivity.getLoadFailView(this.activity).setVisibility(View.VISIBLE);
        StoreEventTracker.track(TrackEvents.Event.loadPackageDetailPageFail.toString());
    }
}
