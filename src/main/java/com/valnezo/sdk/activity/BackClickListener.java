/*
 * Closes an ImageDetail page when its header is clicked by running the page's normal back
 * handling. Click tracking calls surround that work, and an analytics view-click record follows
 * it.
 */
package com.valnezo.sdk.activity;

import app.sdk.ClickTracker;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.sdk.util.Keep2;

@Keep2
public class BackClickListener implements View.OnClickListener {
    public final ImageDetail detail;

    public BackClickListener(ImageDetail detail) {
        this.detail = detail;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClickTracker.onClickEnter(v, this);
        detail.onBackPressed();
        ClickTracker.onClickExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
