/*
 * Turns a gift count list response into plain fields and, as a side effect of construction, caches
 * the converted counts as JSON in app preferences. rcode, performanceId and countTotal are always
 * copied. The counts are converted and persisted only when rcode is 0; otherwise they stay null
 * until setCounts is called.
 */
package app.gift.model;

import live.gift.data.GiftCount;
import app.util.AppPrefs;
import com.google.gson.Gson;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import app.sdk.util.JsonUtils;
import tools.Marker;

import java.util.List;

@Marker
public final class GiftCountList {
    public final int rcode;

    @Nullable
    public final String performanceId;
    public final int countTotal;

    @Nullable
    public List<? extends GiftCount> counts;

    public GiftCountList(@NotNull LZLiveBusinessPtlbuf.ResponseLiveGiftCountList response) {
        Intrinsics.checkParameterIsNotNull(response, "response");
        this.rcode = response.getRcode();
        this.performanceId = response.getPerformanceId();
        // By protobuf convention getCountCount returns the number of entries in the repeated count
        // field, so this is the list size, not a sum of counts.
        this.countTotal = response.getCountCount();
        if (response.getRcode() == 0) {
            List<LZModelsPtlbuf.liveGiftCount> countList = response.getCountList();
            if (countList != null) {
                this.counts = GiftCount.fromProtoList(countList);
                // Every successful construction overwrites the one preference entry under this key
                // with the latest list.
                String json = JsonUtils.toJson(new Gson(), this.counts);
                Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(countList)");
                AppPrefs.setPrefString("LIVE_GIFT_COUNT_LIST_JSON_STRING_KEY", json);
            }
        }
    }


    public final int getRcode() {
        return this.rcode;
    }

    public final int getCountTotal() {
        return this.countTotal;
    }

    @Nullable
    public final String getPerformanceId() {
        return this.performanceId;
    }

    @Nullable
    public final List<GiftCount> getCounts() {
        // Unchecked cast from the wildcard list. It returns null when the response failed and
        // setCounts was never called.
        return (List<GiftCount>) this.counts;
    }

    public final void setCounts(@Nullable List<? extends GiftCount> counts) {
        this.counts = counts;
    }
}
