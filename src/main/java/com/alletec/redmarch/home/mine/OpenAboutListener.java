/*
 * Shared stateless click listener that opens the about screen from the clicked view's context. It
 * wraps the launch in ClickTracker enter/exit calls and then reports the click to analytics.
 */
package com.alletec.redmarch.home.mine;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.sdk.ClickTracker;
import app.sdk.util.Keep2;

@Keep2
public final class OpenAboutListener implements View.OnClickListener {
    public static final OpenAboutListener INSTANCE = new OpenAboutListener();

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        ClickTracker.onClickEnter(view, this);
        AboutUsActivity.Companion.start(view.getContext());
        ClickTracker.onClickExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
