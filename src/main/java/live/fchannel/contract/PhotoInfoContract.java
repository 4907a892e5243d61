/*
 * Covers editing a channel's profile: loading its info, saving edited fields through
 * ChannelEditInfo, and uploading a picture. The presenter's loadInfo takes a channel id, but
 * saveInfo and uploadPhoto do not, so they act on a channel the presenter already holds. The view
 * shows the title, info, tags and a loading indicator, and is told when a save finishes.
 */
package live.fchannel.contract;

import com.alletec.redmarch.live.fChannel.bean.PubLiveTag;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import io.reactivex.Observable;
import live.channel.model.ChannelEditInfo;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;

public interface PhotoInfoContract {
    interface PhotoInfoRequest extends ApiRequest {
        @NotNull
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo> editImageInfo(long channelId, int type, @Nullable LZModelsPtlbuf.photoReqUpload photo, long timestamp);

        @Nullable
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo> fetchInfo(long channelId);

        @NotNull
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo> editInfo(long channelId, @NotNull ChannelEditInfo info);
    }

    interface PhotoInfoPresenter extends BasePresenter {
        void saveInfo(@NotNull ChannelEditInfo info);

        void uploadPhoto(int type, @NotNull BaseMedia media);

        void loadInfo(long channelId);
    }

    interface PhotoInfoView {
        void showTitle(@Nullable String title);

        void showInfo(@NotNull ChannelEditInfo info);

        void showLoading();

        void hideLoading();

        void showTags(@NotNull List<? extends PubLiveTag> tags);

        void onSaveDone();
    }
}
