/*
 * Carries the request parameters for fetching recommended live media cards: an ex id, a refresh
 * type, a timestamp and a performance id. The defaults are the ex id "0@type",
 * FreshType.DEFAULT_TYPE, timestamp 0 and an empty performance id. The string setters reject null.
 */
package app.client.feature.home.live.data.model;

import app.client.feature.home.live.data.constant.FreshType;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ReqRecommendLiveMediaCardsBean {

    @NotNull
    public String           exId               = "0@type";
    /**
     * The FreshType annotation marks this int as one of that annotation's constants. It is kept
     * only in source, so nothing enforces it at runtime.
     */
    @FreshType
    public int              freshType          = FreshType.DEFAULT_TYPE;
    public int              timeStamp;
    @NotNull
    public String           performanceId      = "";

    @NotNull
    public final String getExId() {
        return exId;
    }

    public final void setExId(@NotNull String exId) {
        Intrinsics.checkParameterIsNotNull(exId, "<set-?>");
        this.exId = exId;
    }

    public final int getFreshType() {
        return this.freshType;
    }

    public final void setFreshType( int freshType) {
        this.freshType = freshType;
    }

    public final int getTimeStamp() {
        return this.timeStamp;
    }

    public final void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    @NotNull
    public final String getPerformanceId() {
        return this.performanceId;
    }

    public final void setPerformanceId(@NotNull String performanceId) {
        Intrinsics.checkParameterIsNotNull(performanceId, "<set-?>");
        this.performanceId = performanceId;
    }

    @Override
    @NotNull
    public String toString() {
        // Formats all four fields on one line and quotes the two strings.
        return "ReqRecommendLiveMediaCardsBean(exId='" + this.exId + "', freshType=" + this.freshType + ", timeStamp=" + this.timeStamp + ", performanceId='" + this.performanceId + "')";
    }


}
