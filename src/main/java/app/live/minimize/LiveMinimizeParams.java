package app.live.minimize;

import m.i2.t.f0;

import r.c.a.d_2;
import r.c.a.e;

/**
 * Ids used to build LiveMinimizePresenter. A liveId <= 0 turns every main-data request into a
 * no-op.
 */
public final class LiveMinimizeParams {
    public long liveId;
    public long fChannelId;
    @d_2
    public String mainPerformanceId;
    @d_2
    public String mainChannelPerformanceId;
    @e
    public String extraInfo;

    /**
     * Both performance ids go through f0.q with their parameter name before they are stored.
     * extraInfo and the two numeric ids do not.
     */
    public LiveMinimizeParams(long liveId, long fChannelId, @d_2 String mainPerId, @d_2 String mainChannelPerId, @e String extraInfo) {
        f0.q(mainPerId, "mainPerId");
        f0.q(mainChannelPerId, "mainChannelPerId");
        this.liveId = liveId;
        this.fChannelId = fChannelId;
        this.mainPerformanceId = mainPerId;
        this.mainChannelPerformanceId = mainChannelPerId;
        this.extraInfo = extraInfo;
    }

    public final long getFChannelId() {
        return fChannelId;
    }

    public final void setFChannelId(long fChannelId) {
        this.fChannelId = fChannelId;
    }

    public final long getLiveId() {
        return this.liveId;
    }

    public final void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    @e
    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final void setExtraInfo(@e String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @d_2
    public final String getMainChannelPerformanceId() {
        return this.mainChannelPerformanceId;
    }

    public final void setMainChannelPerformanceId(@d_2 String mainChannelPerformanceId) {
        // The setters pass "<set-?>" to f0.q instead of the field name.
        f0.q(mainChannelPerformanceId, "<set-?>");
        this.mainChannelPerformanceId = mainChannelPerformanceId;
    }

    @d_2
    public final String getMainPerformanceId() {
        return this.mainPerformanceId;
    }

    public final void setMainPerformanceId(@d_2 String mainPerformanceId) {
        f0.q(mainPerformanceId, "<set-?>");
        this.mainPerformanceId = mainPerformanceId;
    }
}
