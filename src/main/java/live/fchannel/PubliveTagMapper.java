/*
 * Turns a publive-tag response builder into its built message so it can serve as an RxJava map
 * step.
 */
package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public final class PubliveTagMapper<T, R> implements Function<LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag> {

    @Override
    public final LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag apply(@NotNull LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.Builder it) {
        return it.build();
    }

    /**
     * Stateless, so FChannelInfoModel.getPubliveTag reuses this one instance.
     */
    public static final PubliveTagMapper INSTANCE = new PubliveTagMapper();
}
