/*
 * Splits loading a channel bulletin into three parts: a request returning an Observable of the
 * bulletin response, a presenter needing only the channel id, and a view given the bulletin as a
 * plain String.
 */
package live.fchannel.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.Observable;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;

/**
 * 电台公告相关接口
 */
public interface BulletinContract {
    interface BulletinRequest extends ApiRequest {
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetBulletin> fetchBulletin(long channelId);
    }

    interface BulletinPresenter extends BasePresenter {
        void loadBulletin(long channelId);
    }

    interface BulletinView {
        void showBulletin(String bulletin);
    }
}
