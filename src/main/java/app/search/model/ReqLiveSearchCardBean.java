/*
 * Mutable holder for the parameters of a live search card request: paging (page, count, total), an
 * order value, and string fields for keyword, content, performance id and extra data. Every string
 * starts empty and every int starts at zero except page, which starts at 1. The setters throw
 * rather than accept a null string.
 */
package app.search.model;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ReqLiveSearchCardBean {
    public int count;
    public int order;
    /**
     * Paging is 1-based, so the first page is 1, not 0.
     */
    public int page = 1;
    public int total;
    @NotNull
    public String content = "";
    @NotNull
    public String extraData = "";
    @NotNull
    public String keyword = "";
    @NotNull
    public String performanceId = "";


    @NotNull
    public final String getExtraData() {
        return this.extraData;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getPage() {
        return this.page;
    }

    @NotNull
    public final String getPerformanceId() {
        return this.performanceId;
    }

    public final int getTotal() {
        return this.total;
    }

    @NotNull
    public final String getContent() {
        return this.content;
    }

    @NotNull
    public final String getKeyword() {
        return this.keyword;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setContent(@NotNull String content) {
        // Throws on null so the @NotNull string fields never hold null.
        Intrinsics.checkParameterIsNotNull(content, "<set-?>");
        this.content = content;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setExtraData(@NotNull String extraData) {
        Intrinsics.checkParameterIsNotNull(extraData, "<set-?>");
        this.extraData = extraData;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final void setKeyword(@NotNull String keyword) {
        Intrinsics.checkParameterIsNotNull(keyword, "<set-?>");
        this.keyword = keyword;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setPerformanceId(@NotNull String performanceId) {
        Intrinsics.checkParameterIsNotNull(performanceId, "<set-?>");
        this.performanceId = performanceId;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    @Override
    @NotNull
    public String toString() {
        return "ReqLiveSearchCardBean(content='" + this.content + "', performanceId='" + this.performanceId + "', order=" + this.order + ", count=" + this.count + ", extraData='" + this.extraData + "', keyword='" + this.keyword + "')";
    }
}
