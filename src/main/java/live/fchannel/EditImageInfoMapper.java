/*
 * Turns an edit-image-info response builder into its built message so it can serve as an RxJava
 * map step.
 */
package live.fchannel;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

public final class EditImageInfoMapper<T, R> implements Function<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo> {

    @Override
    public final LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo apply(@NotNull LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.Builder it) {
        return it.build();
    }

    /**
     * Stateless, so FChannelInfoModel.editImageInfo reuses this one instance.
     */
    public static final EditImageInfoMapper INSTANCE = new EditImageInfoMapper();
}
