/*
 * Carries the values needed to set up a minimized live session: two long ids, two required
 * performance-id strings and an optional extra-info string. The constructor and the two string
 * setters reject null through Kotlin Intrinsics checks, which throw before anything is assigned.
 * extraInfo and the long fields accept any value. LiveMinimizePresenter copies these through the
 * getters in its constructor, so later changes here do not reach a presenter that already exists.
 */
package app.live.minimize;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LiveMinimizeParams {
    public long liveId;
    public long fChannelId;
    @NotNull
    public String mainPerformanceId;
    @NotNull
    public String mainChannelPerformanceId;
    @Nullable
    public String extraInfo;

    /**
     * mainPerId is checked before mainChannelPerId, so when both are null the error names
     * mainPerId.
     */
    public LiveMinimizeParams(long liveId, long fChannelId, @NotNull String mainPerId, @NotNull String mainChannelPerId, @Nullable String extraInfo) {
        Intrinsics.checkParameterIsNotNull(mainPerId, "mainPerId");
        Intrinsics.checkParameterIsNotNull(mainChannelPerId, "mainChannelPerId");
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

    @Nullable
    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final void setExtraInfo(@Nullable String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @NotNull
    public final String getMainChannelPerformanceId() {
        return this.mainChannelPerformanceId;
    }

    public final void setMainChannelPerformanceId(@NotNull String mainChannelPerformanceId) {
        // The check runs before the assignment, so a rejected null leaves the previous value in
        // place.
        Intrinsics.checkParameterIsNotNull(mainChannelPerformanceId, "<set-?>");
        this.mainChannelPerformanceId = mainChannelPerformanceId;
    }

    @NotNull
    public final String getMainPerformanceId() {
        return this.mainPerformanceId;
    }

    public final void setMainPerformanceId(@NotNull String mainPerformanceId) {
        Intrinsics.checkParameterIsNotNull(mainPerformanceId, "<set-?>");
        this.mainPerformanceId = mainPerformanceId;
    }
}
