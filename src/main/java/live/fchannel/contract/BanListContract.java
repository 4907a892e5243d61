/*
 * Declares the three roles for a channel's ban list and an operator-user lookup. The request
 * interface returns RxJava Observables of protobuf responses, the presenter's void methods take
 * the same arguments, and the view receives the results.
 */
package live.fchannel.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import io.reactivex.Observable;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;

/**
 * 房间禁言/禁麦列表相关接口定义
 */
public interface BanListContract {
    interface BanListRequest extends ApiRequest {
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser> fetchOperatorUser(long channelId, int actionType, long userId);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList> fetchBanList(long channelId, int type, String key);
    }

    interface BanListPresenter extends BasePresenter {
        void loadOperatorUser(long channelId, int actionType, long userId);

        void loadBanList(long channelId, int type, String key);
    }

    interface BanListView {
        /**
         * Receives the same kind of String key that fetchBanList and loadBanList take, together
         * with a hasMore flag, so each list arrives with both.
         */
        void showBanList(java.util.List<LZModelsPtlbuf.liveBanUserInfo> userList, boolean hasMore, String key);

        void showEmptyState(boolean isEmpty);

        void onError(String message);
    }
}
