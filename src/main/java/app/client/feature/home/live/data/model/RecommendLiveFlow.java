/*
 * Holds one page of the recommended-live feed: its cards, a last-page flag, a timestamp, a
 * performance id and a refresh type. The static Companion's fromResponse turns a RedMarch response
 * builder into a page. It wraps each live media card in a LiveMediaCard in response order and
 * copies the paging fields. The list and id setters reject null, but the fields are public, so
 * direct assignment skips that check.
 */
package app.client.feature.home.live.data.model;

import com.alletec.redmarch.RedMarchBusiness;
import com.alletec.redmarch.RedMarchModels;
import com.dorvinia.lizhifm.lzlogan.Logz;

import java.util.ArrayList;
import java.util.List;

import app.client.feature.home.live.data.constant.FreshType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import common.list.adapter.ListItem;

public final class RecommendLiveFlow {

    public static final Companion Companion = new Companion(null);

    /**
     * Starts at FreshType.DEFAULT_TYPE, and fromResponse leaves it unchanged.
     */
    public int   freshType      = FreshType.DEFAULT_TYPE;
    public int   timeStamp;
    /**
     * 当前页数据
     */
    @NotNull
    public List<ListItem> cardList = new ArrayList<ListItem>();

    /**
     * Starts empty; fromResponse replaces it with the response's id.
     */
    @NotNull
    public String            performanceId = "";

    public boolean           lastPage;

    public final int getFreshType() {
        return freshType;
    }

    public final void setFreshType( int freshType) {
        this.freshType = freshType;
    }

    public final int getTimeStamp() {
        return timeStamp;
    }

    public final void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    @NotNull
    public final List<ListItem> getCardList() {
        return cardList;
    }

    /**
     * Stores the given list reference instead of copying its items, so later changes to the passed
     * list appear here.
     */
    public final void setCardList(@NotNull List<ListItem> cardList) {
        Intrinsics.checkParameterIsNotNull(cardList, "<set-?>");
        this.cardList = cardList;
    }

    @NotNull
    public final String getPerformanceId() {
        return performanceId;
    }

    public final void setPerformanceId(@NotNull String performanceId) {
        Intrinsics.checkParameterIsNotNull(performanceId, "<set-?>");
        this.performanceId = performanceId;
    }

    public final boolean isLastPage() {
        return lastPage;
    }

    public final void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public static final class Companion {

        @NotNull
        public final RecommendLiveFlow fromResponse(@NotNull RedMarchBusiness.ResponseRRecommendLiveMediaCards.Builder builder) {
            Intrinsics.checkParameterIsNotNull(builder, "responseBuilder");
            // Logs the raw card count under the LiveHome tag before conversion.
            Logz.tag("LiveHome").info("loadFlowList response data size :" + builder.getLiveCardsList().size());

            RecommendLiveFlow recommendLiveFlow = new RecommendLiveFlow();
            // With zero cards the page keeps its empty list rather than null. For example, three
            // response cards yield three LiveMediaCard items in the same order.
            if (builder.getLiveCardsCount() > 0) {
                for (RedMarchModels.marLiveMediaCard card : builder.getLiveCardsList()) {
                    LiveMediaCard liveMediaCard = new LiveMediaCard(card);
                    recommendLiveFlow.getCardList().add(liveMediaCard);
                }
            }
            recommendLiveFlow.setLastPage(builder.getIsLastPage());
            recommendLiveFlow.setTimeStamp(builder.getTimeStamp());
            String performanceId = builder.getPerformanceId();
            Intrinsics.checkExpressionValueIsNotNull(performanceId, "responseBuilder.performanceId");
            // Goes through the setter, so a null id from the response throws instead of being
            // stored.
            recommendLiveFlow.setPerformanceId(performanceId);
            return recommendLiveFlow;
        }

        public Companion() {
        }

        /**
         * Ignores the marker, which lets the static Companion field be built with a null argument.
         */
        public Companion( DefaultConstructorMarker marker) {
            this();
        }
    }
}
