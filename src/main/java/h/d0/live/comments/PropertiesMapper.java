/*
 * Adapts a sync-comments response builder into its comment-property list for RxJava's map: it
 * builds the message and delegates to LiveCommentSync's filter, so non-zero rcodes and missing
 * properties come out as an empty list.
 */
package h.d0.live.comments;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PropertiesMapper<T, R> implements Function<LZLiveBusinessPtlbuf.ResponseSyncLiveComments.Builder, List<? extends LZModelsPtlbuf.generalCommentProperty>> {
    /**
     * Stateless singleton passed to map in LiveCommentSync.syncComments.
     */
    public static final PropertiesMapper INSTANCE = new PropertiesMapper();

    @NotNull
    public final List<LZModelsPtlbuf.generalCommentProperty> apply(@NotNull LZLiveBusinessPtlbuf.ResponseSyncLiveComments.Builder builder) {
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        return LiveCommentSync.extractProperties(LiveCommentSync.INSTANCE, builder.build());
    }
}
