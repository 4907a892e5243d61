/*
 * Starts a download of the package shown on the detail page when its download button is tapped. A
 * blocked-download check wins first. Otherwise the result of h_2.a on the activity chooses between
 * downloading and an unavailable notice. A download copies the page's emoji list into its package
 * and hands the package to the shared DownloadManager. It then switches the button to its
 * in-progress look and logs the package guid.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreEventTracker;
import com.melink.baseframe.b.h_2;
import com.melink.bqmmsdk.data.event.TrackEvents;
import com.melink.bqmmsdk.download.DownloadManager;
import com.melink.bqmmsdk.resourceutil.StoreStrings;
import com.melink.bqmmsdk.ui.ThemeColors;
import com.melink.bqmmsdk.util.NoticeUtils;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

public class PackageDetailDownloadClickListener implements View.OnClickListener {
    public final DTStorePackageDetailActivity activity;

    public PackageDetailDownloadClickListener(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        BQMMEventParam eventParam;
        // While downloads are blocked, no download starts, and this notice is the only effect of
        // the tap.
        if (NoticeUtils.isDownloadBlocked()) {
            NoticeUtils.showNotice(this.activity.d, StoreStrings.Text.downloadNotAllowed);
        } else if (h_2.a(this.activity)) {
            // With an empty emoji list nothing happens at all: there is no download, no button
            // change, no notice and no event.
            if (DTStorePackageDetailActivity.getEmojis(this.activity).size() > 0) {
                // The package is given the activity's emoji list before downloading, since that
                // list may have been filled from the local store rather than from the package
                // itself.
                DTStorePackageDetailActivity.getEmojiPackage(this.activity).setEmojis(DTStorePackageDetailActivity.getEmojis(this.activity));
                DownloadManager.getInstance().download(DTStorePackageDetailActivity.getEmojiPackage(this.activity));
                // State 1 at progress 0, with the button disabled, stops a second tap from
                // starting a second download until the observer reports an outcome.
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setState(1);
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setProgress(StoreStrings.Text.downloadStarting, 0.0f);
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setEnabled(false);
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_download", -15022369));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_download", -4408132));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_download", -1));
                // The logged event carries only the package guid.
                eventParam = new BQMMEventParam();
                eventParam.setPackageId(DTStorePackageDetailActivity.getEmojiPackage(this.activity).getGuid());
                StoreEventTracker.track(TrackEvents.Event.downloadPackageOnPackageDetailPage.toString(), eventParam);
            }
        } else {
            NoticeUtils.showNotice(this.activity, StoreStrings.Text.downloadUnavailable);
        }
    }
}
