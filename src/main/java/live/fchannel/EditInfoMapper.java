/*
 * Turns an edit-info response builder into its built message so it can serve as an RxJava map
 * step.
 */
package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public final class EditInfoMapper<T, R> implements Function<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo> {

    @Override
    public final LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo apply(@NotNull LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder it) {
        return it.build();
    }

    /**
     * Stateless, so FChannelInfoModel.editInfo reuses this one instance.
     */
    public static final EditInfoMapper INSTANCE = new EditInfoMapper();
}
