package h.d0.live.comments;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

import k.b.v0.o_2;

import m.i2.t.f0;

import r.c.a.d_2;

/**
 * Shared stateless instance. It turns a filled reply builder into its comment properties.
 */
public final class PropertiesMapper<T, R> implements o_2<LZLiveBusinessPtlbuf.ResponseSyncLiveComments.Builder, List<? extends LZModelsPtlbuf.generalCommentProperty>> {
    public static final PropertiesMapper INSTANCE = new PropertiesMapper();

    @d_2
    public final List<LZModelsPtlbuf.generalCommentProperty> apply(@d_2 LZLiveBusinessPtlbuf.ResponseSyncLiveComments.Builder builder) {
        f0.q(builder, "builder");
        // The builder is built into a message first, then filtered.
        return LiveCommentSync.extractProperties(LiveCommentSync.INSTANCE, builder.build());
    }
}
