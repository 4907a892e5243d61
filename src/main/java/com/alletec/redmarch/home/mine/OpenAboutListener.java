package com.alletec.redmarch.home.mine;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import h.x.a.a.o.b;
import h.x.a.a.o.m_2;

/**
 * Stateless shared listener that opens the about screen from whichever view was tapped.
 */
@m_2
public final class OpenAboutListener implements View.OnClickListener {
    public static final OpenAboutListener INSTANCE = new OpenAboutListener();

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        b.a(view, this);
        // Uses the tapped view's context, so one instance serves any screen.
        AboutUsActivity.Companion.start(view.getContext());
        b.b();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
