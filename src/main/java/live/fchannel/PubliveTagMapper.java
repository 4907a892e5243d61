package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import k.b.v0.o_2;

import r.c.a.d_2;

/**
 * Stateless mapper that builds the editable-tag response from its builder.
 */
public final class PubliveTagMapper<T, R> implements o_2<LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag> {

    @Override
    public final LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag apply(@d_2 LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.Builder it) {
        return it.build();
    }

    /**
     * Shared instance, reusable because the mapper keeps no fields.
     */
    public static final PubliveTagMapper INSTANCE = new PubliveTagMapper();
}
