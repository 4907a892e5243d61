package com.valnezo.sdk.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import h.x.a.a.o.m_2;

@m_2
public class BackClickListener implements View.OnClickListener {
    public final ImageDetail detail;

    public BackClickListener(ImageDetail detail) {
        this.detail = detail;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        h.x.a.a.o.b.a(v, this);
        detail.onBackPressed();
        h.x.a.a.o.b.b();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
