package h.d0.live.comments;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import net.torranor.HeadBuilder;

import java.util.ArrayList;
import java.util.List;

import k.b.z;

import m.i2.t.f0;

import r.c.a.d_2;

/**
 * Stateless singleton. It sends a comment-sync request and reduces the reply to its comment
 * property list.
 */
public final class LiveCommentSync {
    public static final LiveCommentSync INSTANCE = new LiveCommentSync();

    /**
     * Static bridge that lets PropertiesMapper reach the private filterProperties.
     */
    public static final List extractProperties(LiveCommentSync liveCommentSync, LZLiveBusinessPtlbuf.ResponseSyncLiveComments responseSyncLiveComments) {
        return liveCommentSync.filterProperties(responseSyncLiveComments);
    }

    // An empty list is returned unless the response succeeded and carries properties.
    private final List<LZModelsPtlbuf.generalCommentProperty> filterProperties(LZLiveBusinessPtlbuf.ResponseSyncLiveComments responseSyncLiveComments) {
        // A missing rcode counts as failure, just like a non-zero one.
        if (responseSyncLiveComments == null || !responseSyncLiveComments.hasRcode() || responseSyncLiveComments.getRcode() != 0 || responseSyncLiveComments.getPropertiesCount() <= 0) {
            // Each call returns a new mutable list, so callers never share the empty result.
            return new ArrayList();
        }
        List<LZModelsPtlbuf.generalCommentProperty> propertiesList = responseSyncLiveComments.getPropertiesList();
        f0.h(propertiesList, "propertiesList");
        return propertiesList;
    }

    @d_2
    public final z<List<LZModelsPtlbuf.generalCommentProperty>> syncComments(long liveId, @d_2 List<Long> commentIds) {
        f0.q(commentIds, "commentIds");
        LZLiveBusinessPtlbuf.RequestSyncLiveComments.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestSyncLiveComments.newBuilder();
        LZLiveBusinessPtlbuf.ResponseSyncLiveComments.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseSyncLiveComments.newBuilder();
        f0.h(reqBuilder, "reqBuilder");
        reqBuilder.setHead(HeadBuilder.buildHead());
        reqBuilder.setLiveId(liveId);
        // The ids are added as given; duplicates and an empty list go out unchanged.
        reqBuilder.addAllCommentIds(commentIds);
        PBRxTask rxTask = new PBRxTask(reqBuilder, respBuilder);
        rxTask.setOP(4609);
        rxTask.setNeedAuth(false);
        // Every reply passes through PropertiesMapper, so an unsuccessful reply arrives as an
        // empty list rather than as an error.
        z<List<LZModelsPtlbuf.generalCommentProperty>> observable = rxTask.observe().y3(PropertiesMapper.INSTANCE);
        f0.h(observable, "rxTask.observe().map { b\u2026ntProp(builder.build()) }");
        return observable;
    }
}
