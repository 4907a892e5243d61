package com.valnezo.sdk.activity;

import android.view.View;

import com.valnezo.sdk.ValnezoSdk;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import h.x.a.a.o.m_2;

@m_2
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
        h.x.a.a.o.b.a(v, this);
        ValnezoSdk.reportPromotionEvent(promotionGuid, "close", "page", null, promotionRootId);
        activity.finish();
        h.x.a.a.o.b.b();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
