/*
 * Turns a get-info response builder into its built message so it can serve as an RxJava map step.
 */
package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public final class GetInfoMapper<T, R> implements Function<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo> {

    @Override
    public final LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo apply(@NotNull LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder it) {
        return it.build();
    }

    /**
     * Stateless, so FChannelInfoModel.fetchInfo reuses this one instance.
     */
    public static final GetInfoMapper INSTANCE = new GetInfoMapper();
}
