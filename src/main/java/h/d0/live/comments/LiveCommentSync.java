/*
 * Requests properties of the given comments in a live room and exposes them as an RxJava stream of
 * lists. syncComments fills a RequestSyncLiveComments with a head, the live id and the comment
 * ids, then sends it through a PBRxTask. PropertiesMapper maps each response builder it emits back
 * into extractProperties, which reaches the private filter. A failed or empty reply therefore
 * reaches subscribers as an empty list rather than as an error.
 */
package h.d0.live.comments;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import net.torranor.HeadBuilder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LiveCommentSync {
    public static final LiveCommentSync INSTANCE = new LiveCommentSync();

    /**
     * Static bridge that lets PropertiesMapper reach the private filterProperties through the
     * singleton.
     */
    public static final List extractProperties(LiveCommentSync liveCommentSync, LZLiveBusinessPtlbuf.ResponseSyncLiveComments responseSyncLiveComments) {
        return liveCommentSync.filterProperties(responseSyncLiveComments);
    }

    // An empty list is returned unless the response succeeded and carries properties.
    private final List<LZModelsPtlbuf.generalCommentProperty> filterProperties(LZLiveBusinessPtlbuf.ResponseSyncLiveComments responseSyncLiveComments) {
        // The rcode must be present and equal to zero, and at least one property must exist; for
        // example an rcode of 3, or a zero rcode with no properties, yields a fresh empty
        // ArrayList.
        if (responseSyncLiveComments == null || !responseSyncLiveComments.hasRcode() || responseSyncLiveComments.getRcode() != 0 || responseSyncLiveComments.getPropertiesCount() <= 0) {
            return new ArrayList();
        }
        List<LZModelsPtlbuf.generalCommentProperty> propertiesList = responseSyncLiveComments.getPropertiesList();
        Intrinsics.checkExpressionValueIsNotNull(propertiesList, "propertiesList");
        return propertiesList;
    }

    @NotNull
    public final Observable<List<LZModelsPtlbuf.generalCommentProperty>> syncComments(long liveId, @NotNull List<Long> commentIds) {
        Intrinsics.checkParameterIsNotNull(commentIds, "commentIds");
        LZLiveBusinessPtlbuf.RequestSyncLiveComments.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestSyncLiveComments.newBuilder();
        LZLiveBusinessPtlbuf.ResponseSyncLiveComments.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseSyncLiveComments.newBuilder();
        Intrinsics.checkExpressionValueIsNotNull(reqBuilder, "reqBuilder");
        reqBuilder.setHead(HeadBuilder.buildHead());
        reqBuilder.setLiveId(liveId);
        reqBuilder.addAllCommentIds(commentIds);
        PBRxTask rxTask = new PBRxTask(reqBuilder, respBuilder);
        // The operation code 4609 selects this request on the transport, and the task is marked as
        // not needing auth.
        rxTask.setOP(4609);
        rxTask.setNeedAuth(false);
        // Each response builder emitted by the task is turned into a property list by the shared
        // PropertiesMapper.
        Observable<List<LZModelsPtlbuf.generalCommentProperty>> observable = rxTask.observe().map(PropertiesMapper.INSTANCE);
        // The string is only the label used by the null check.
        Intrinsics.checkExpressionValueIsNotNull(observable, "rxTask.observe().map { b\u2026ntProp(builder.build()) }");
        return observable;
    }
}
