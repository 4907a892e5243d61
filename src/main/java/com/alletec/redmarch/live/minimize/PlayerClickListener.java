/*
 * Handles taps on the ball: when the observed activity is alive, not finishing, and params are
 * set, it opens the live room route with liveId 0 and the params' channel id. Click tracking is
 * recorded before and cleared after, and the analytics helper is notified on every click, even
 * when nothing opens.
 */
package com.alletec.redmarch.live.minimize;

import android.view.View;

import app.live.minimize.LiveMinimizeParams;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

import app.sdk.ClickTracker;
import app.sdk.track.click.aop.TrackedListener;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

@TrackedListener
public final class PlayerClickListener implements View.OnClickListener {
    /**
     * The single instance that findCircleView sets on the ball's MinimizePlayerView.
     */
    public static final PlayerClickListener INSTANCE = new PlayerClickListener();

    PlayerClickListener() {
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        BaseActivity baseActivity;
        Long fChannelId;
        ClickTracker.trackClick(view, this);
        WeakReference<BaseActivity> weakReference = MinimizePlayerViewManager.mBaseActivityRef;
        // A failed condition skips navigation silently; tracking below still runs.
        if (!(weakReference == null || (baseActivity = (BaseActivity) weakReference.get()) == null || baseActivity.isFinishing() || MinimizePlayerViewManager.INSTANCE.getMInfo() == null)) {
            Postcard withLong = ARouter.getInstance().build("/live/liveRoom").withLong("liveId", 0);
            LiveMinimizeParams mInfo = MinimizePlayerViewManager.INSTANCE.getMInfo();
            fChannelId = mInfo != null ? mInfo.getFChannelId() : null;
            if (fChannelId == null) {
                Intrinsics.throwNpe();
            }
            withLong.withLong("channelId", fChannelId).navigation();
        }
        // Cleared after navigation so the tracked click does not carry over to later events.
        ClickTracker.clearTrack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
