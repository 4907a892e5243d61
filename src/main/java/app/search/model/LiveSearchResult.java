/*
 * Converts a multi-search response builder into one page of list items plus paging metadata.
 * Companion.fromResponse creates a fresh LiveSearchResult and wraps each result entry's user
 * payload in a UserSearchCard appended to items. It then copies the last-page flag, performance id
 * and extra data from the response. The object stays mutable, so callers can replace items or
 * change page through the setters afterwards.
 */
package app.search.model;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.search.model.proto.SearchResultComplex;

import common.list.adapter.ListItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LiveSearchResult {
    public static final Companion Companion = new Companion(null);
    /**
     * Defaults to false; fromResponse overwrites it with the response flag.
     */
    public boolean isLastPage;
    @NotNull
    public List<ListItem> items;
    @NotNull
    public String extraData = "";
    /**
     * Starts at 1, and fromResponse never touches it, so a caller tracking later pages must set
     * it.
     */
    public int page = 1;
    @NotNull
    public String performanceId = "";

    /**
     * items starts as an empty ArrayList so fromResponse can append to it directly.
     */
    public LiveSearchResult() {
        this.items = new ArrayList<>();
    }


    @NotNull
    public final String getExtraData() {
        return this.extraData;
    }

    public final int getPage() {
        return this.page;
    }

    @NotNull
    public final String getPerformanceId() {
        return this.performanceId;
    }

    @NotNull
    public final List<ListItem> getItems() {
        return this.items;
    }

    public final boolean isLastPage() {
        return this.isLastPage;
    }

    public final void setExtraData(@NotNull String extraData) {
        // Kotlin null check: passing null throws instead of storing it.
        Intrinsics.checkParameterIsNotNull(extraData, "<set-?>");
        this.extraData = extraData;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final void setLastPage(boolean lastPage) {
        this.isLastPage = lastPage;
    }

    public final void setPerformanceId(@NotNull String performanceId) {
        Intrinsics.checkParameterIsNotNull(performanceId, "<set-?>");
        this.performanceId = performanceId;
    }

    public final void setItems(@NotNull List<ListItem> items) {
        Intrinsics.checkParameterIsNotNull(items, "<set-?>");
        this.items = items;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final LiveSearchResult fromResponse(@NotNull RedMarchBusiness.ResponseMultitSearch.Builder responseBuilder) {
            Intrinsics.checkParameterIsNotNull(responseBuilder, "responseBuilder");
            Logz.tag("LiveHome").info("loadFlowList response data size :" + responseBuilder.getResultList().size());

            LiveSearchResult result = new LiveSearchResult();
            // An empty result list skips the loop and leaves items empty; the paging fields below
            // are still copied.
            if (responseBuilder.getResultList().size() > 0) {
                for (LZModelsPtlbuf.searchResultComplex resultComplex : responseBuilder.getResultList()) {
                    SearchResultComplex complex = new SearchResultComplex(resultComplex);
                    // Every entry becomes a user card whatever its type; if the entry carried no
                    // user payload, complex.user is null and the card holds null.
                    UserSearchCard userSearchCard = new UserSearchCard(complex.user);
                    result.getItems().add(userSearchCard);
                }
            }
            result.setLastPage(responseBuilder.getIsLastPage());
            String performanceId = responseBuilder.getPerformanceId();
            // Throws if the response yields null, which keeps the non-null field contract.
            Intrinsics.checkExpressionValueIsNotNull(performanceId, "responseBuilder.performanceId");
            result.setPerformanceId(performanceId);
            String extraData = responseBuilder.getExtraData();
            Intrinsics.checkExpressionValueIsNotNull(extraData, "responseBuilder.extraData");
            result.setExtraData(extraData);
            return result;
        }
    }
}
