/*
 * Keeps the detail page's download button in step with download events reported through the
 * DownloadObserver interface. Each event is first matched to the page by package guid. Its state
 * then picks one of three button looks: downloading, done or failed. Done also sets the page's
 * package downstate. Fail returns the button to an enabled download look so the user can tap
 * again. Events in any other state leave the button as it is.
 */
package com.valnezo.store.activity;

import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadObserver;
import com.melink.bqmmsdk.resourceutil.StoreStrings;
import com.melink.bqmmsdk.ui.ThemeColors;

public class PackageDetailDownloadObserver implements DownloadObserver {
    public final DTStorePackageDetailActivity activity;

    public PackageDetailDownloadObserver(DTStorePackageDetailActivity activity) {
        this.activity = activity;
    }

    // Only events for the package shown on this page update the download button.
    public void notifyUpdate(DownloadEvent event) {
        if (event.getEmojiPackage().getGuid().equals(DTStorePackageDetailActivity.getEmojiPackage(this.activity).getGuid())) {
            if (event.state.equals(DownloadEvent.State.DOWNLOADING)) {
                // Disabling and state 1 are applied on every progress event, not only when this
                // page's tap started the download. So any download of this package shows its
                // progress here.
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setEnabled(false);
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setState(1);
                // The fraction is scaled to a whole percentage. For example, 300 of 1200 gives
                // 0.25, and Math.round(25.0) passes 25.
                float progress = event.getDownloadedSize() / event.getTotalSize();
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setProgress(StoreStrings.Text.downloading, Math.round(progress * 100.0f));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setProgressColor(ThemeColors.getColor("bqmm_emoji_package_detail_download_button_progress_color", -1));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setProgressBackgroundColor(ThemeColors.getColor("bqmm_emoji_package_detail_download_button_progress_background_color", -1));
                return;
            }
            if (event.state.equals(DownloadEvent.State.DONE)) {
                // The finished text is set first, then replaced by the downloaded label at state
                // 0. The button stays disabled because there is nothing left to download.
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setProgress(StoreStrings.Text.downloadFinished, 0.0f);
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setLabel(StoreStrings.Text.downloaded);
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_downloaded", -4408132));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_downloaded", -4408132));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_downloaded", -1));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setState(0);
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setEnabled(false);
                // Only the activity's own package object is updated here; nothing in this method
                // stores the downstate anywhere else.
                DTStorePackageDetailActivity.getEmojiPackage(this.activity).setDownstate("1");
                return;
            }
            // On failure the button gets the same colours as before a download and is enabled
            // again. A tap then goes back through the download click handler.
            if (event.state.equals(DownloadEvent.State.FAIL)) {
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setState(0);
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setLabel("\u4e0b\u8f7d");
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setTextColor(ThemeColors.getColor("bqmm_download_button_text_color_download", -15022369));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setBorderColor(ThemeColors.getColor("bqmm_download_button_border_color_download", -4408132));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setBackgroundColor(ThemeColors.getColor("bqmm_download_button_background_color_download", -1));
                DTStorePackageDetailActivity.getDownloadButton(this.activity).setEnabled(true);
            }
        }
    }
}
