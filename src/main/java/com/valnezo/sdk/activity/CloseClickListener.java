/*
 * Handles the close button on DTWebViewActivity's toolbar. It reports a page close event for the
 * promotion ids given at construction, then finishes the activity. The report goes out before
 * finish, and the click is wrapped in the same tracking calls as the other listeners here.
 */
package com.valnezo.sdk.activity;

import app.sdk.ClickTracker;
import android.view.View;

import com.valnezo.sdk.ValnezoSdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.sdk.util.Keep2;

@Keep2
public class CloseClickListener implements View.OnClickListener {
    public final DTWebViewActivity activity;
    public final String promotionGuid;
    public final String promotionRootId;

    public CloseClickListener(DTWebViewActivity activity, String promotionGuid, String promotionRootId) {
        this.activity = activity;
        this.promotionGuid = promotionGuid;
        this.promotionRootId = promotionRootId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClickTracker.onClickEnter(v, this);
        ValnezoSdk.reportPromotionEvent(promotionGuid, "close", "page", null, promotionRootId);
        activity.finish();
        ClickTracker.onClickExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
