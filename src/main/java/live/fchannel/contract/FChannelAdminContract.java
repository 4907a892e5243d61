/*
 * Groups the admin calls for a channel: adding and removing admins in bulk, checking one user's
 * ban state, fetching roles for several users, looking a user up by band, and listing the
 * channel's administers. Each AdminRequest method returns an RxJava Observable of its protobuf
 * response. The matching AdminPresenter method takes the same arguments and returns nothing, so
 * results reach the screen only through the AdminView callbacks.
 */
package live.fchannel.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import io.reactivex.Observable;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;

/**
 * 房间管理员相关接口定义
 */
public interface FChannelAdminContract {
    /** 管理员操作 */
    interface AdminRequest extends ApiRequest {
        /**
         * Takes a list of user ids, so one call can cover several users at once; removeAdmin has
         * the same shape.
         */
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin> addAdmin(long channelId, int type, java.util.List<Long> userIds);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin> removeAdmin(long channelId, int type, java.util.List<Long> userIds);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState> fetchBanState(long channelId, long userId);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole> fetchUserRoles(long channelId, java.util.List<Long> userIds);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand> fetchUserInfoByBand(String band);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers> fetchAdministers(long channelId);
    }

    interface AdminPresenter extends BasePresenter {
        void addAdmin(long channelId, int type, java.util.List<Long> userIds);

        void removeAdmin(long channelId, int type, java.util.List<Long> userIds);

        void applyBanState(long channelId, long userId);

        void applyUserRoles(long channelId, java.util.List<Long> userIds);

        void applyUserInfoByBand(String band);

        void applyAdministers(long channelId);
    }

    interface AdminView {
        void showUserRoles(java.util.List<LZModelsPtlbuf.fChannelUserRole> roles);

        /**
         * Receives the manager users and the badges as two separate lists in a single call, so the
         * view updates both together.
         */
        void showMgrUsers(java.util.List<LZModelsPtlbuf.fChannelMgrUsers> users, java.util.List<LZModelsPtlbuf.fChannelBadge> badges);

        /**
         * showBanState and showAdminState each take a single flag, so the view gets a yes/no
         * answer rather than a protobuf object.
         */
        void showBanState(boolean isBan);

        void showAdminState(boolean isAdmin);

        void showLiveUser(LZModelsPtlbuf.liveUser user);
    }
}
