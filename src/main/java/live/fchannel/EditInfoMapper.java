package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import k.b.v0.o_2;

import r.c.a.d_2;

/**
 * Stateless mapper that builds the edit-info response from its builder.
 */
public final class EditInfoMapper<T, R> implements o_2<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo> {

    @Override
    public final LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo apply(@d_2 LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder it) {
        return it.build();
    }

    /**
     * Shared instance, reusable because the mapper keeps no fields.
     */
    public static final EditInfoMapper INSTANCE = new EditInfoMapper();
}
