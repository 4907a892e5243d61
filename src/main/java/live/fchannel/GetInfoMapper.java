package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import k.b.v0.o_2;

import r.c.a.d_2;

/**
 * Stateless mapper that builds the channel-info response from its builder.
 */
public final class GetInfoMapper<T, R> implements o_2<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo> {

    @Override
    public final LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo apply(@d_2 LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder it) {
        return it.build();
    }

    /**
     * Shared instance, reusable because the mapper holds no state.
     */
    public static final GetInfoMapper INSTANCE = new GetInfoMapper();
}
