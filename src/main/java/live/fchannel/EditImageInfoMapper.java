package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import k.b.v0.o_2;

import r.c.a.d_2;

/**
 * Stateless mapper that builds the edit-image response from its builder.
 */
public final class EditImageInfoMapper<T, R> implements o_2<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo> {

    @Override
    public final LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo apply(@d_2 LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.Builder it) {
        return it.build();
    }

    /**
     * Raw-typed single instance. It can be reused across calls because the mapper holds no state.
     */
    public static final EditImageInfoMapper INSTANCE = new EditImageInfoMapper();
}
