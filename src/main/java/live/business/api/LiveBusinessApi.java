/*
 * Declares contracts for live business calls: a bare refresh hook, a presenter API that hands a
 * room's users to a callback, and a request API that returns user info for a live id and wish id
 * as an Observable.
 */
package live.business.api;

import app.live.callback.Callback;
import app.model.LiveUser;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;

import java.util.List;

import io.reactivex.Observable;

public interface LiveBusinessApi {

    public interface Refreshable {
        void refresh();
    }

    interface LiveUserApi extends BasePresenter{

        void requestLiveUsers(final long liveId, List<Long> userIds, final Callback<List<LiveUser>> callback);

    }

    interface UserInfoApi extends ApiRequest{

        public Observable<LZLiveBusinessPtlbuf.ResponseLiveUserInfo> fetchUserInfo(long liveId, long wishId, List<Long> userIds);

    }
}
