/*
 * Describes sending a fan notification for a channel and reading its notification state. The
 * request takes a channel id for both calls, but the presenter's enable and disable methods take
 * none. The presenter must therefore already hold the channel, and it is also LifecycleAware.
 */
package live.fchannel.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.Observable;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;
import live.fchannel.base.LifecycleAware;

/**
 * 房间粉丝通知相关接口
 */
public interface FansNotifyContract {
    interface FansNotifyRequest extends ApiRequest {
        Observable<LZLiveBusinessPtlbuf.ResponseSendFChannelFansNotify> sendNotify(long channelId);

        Observable<LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState> fetchNotifyState(long channelId);
    }

    interface FansNotifyPresenter extends BasePresenter, LifecycleAware {
        void enableNotify();

        void disableNotify();
    }

    interface FansNotifyView {
        void showNotifyState(LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState response);

        /**
         * Pairs the toggle direction with the state response, so the view can tell which switch
         * produced it.
         */
        void showNotifyToggle(boolean enable, LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState response);
    }
}
