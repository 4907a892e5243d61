package app.live.fchannel.mic;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.util.PromptUtils;
import live.fchannel.FChannelAdminApi;
import live.fchannel.contract.FChannelAdminContract;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The channel admin pages' presenter: finds a user by band (4917), gives (4903) or takes (4904) a
 * role, and reads roles (4887), ban state (4893) and the managers (4886). A role given shows as
 * showBanState(true), a role taken as showAdminState(true), each on rcode 0.
 */
public class AdminPresenter extends BasePresenter2 implements FChannelAdminContract.AdminPresenter {

    public FChannelAdminContract.AdminView view;
    public FChannelAdminContract.AdminRequest model;

    public AdminPresenter(FChannelAdminContract.AdminView view) {
        this.view = view;
        this.model = new FChannelAdminApi();
    }

    @Override
    public void addAdmin(long channelId, int type, List<Long> userIds) {
        model.addAdmin(channelId, type, userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin response) {
                        if (response.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(response.getPrompt());
                        }
                        view.showBanState(response.getRcode() == 0);
                    }
                });
    }

    @Override
    public void removeAdmin(long channelId, int type, List<Long> userIds) {
        model.removeAdmin(channelId, type, userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin response) {
                        if (response.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(response.getPrompt());
                        }
                        view.showAdminState(response.getRcode() == 0);
                    }
                });
    }

    @Override
    public void applyBanState(long channelId, long userId) {
        model.fetchBanState(channelId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState response) {
                        view.showBanState(response.getBanState() == 1);
                    }
                });
    }

    @Override
    public void applyUserRoles(long channelId, List<Long> userIds) {
        model.fetchUserRoles(channelId, userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole response) {
                        view.showUserRoles(response.getUsersList());
                    }
                });
    }

    @Override
    public void applyUserInfoByBand(String band) {
        model.fetchUserInfoByBand(band)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand response) {
                        if (response.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(response.getPrompt());
                        }
                        if (response.hasUser()) {
                            view.showLiveUser(response.getUser());
                        }
                    }
                });
    }

    @Override
    public void applyAdministers(long channelId) {
        model.fetchAdministers(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers response) {
                        view.showMgrUsers(response.getManagersList(), response.getBadgesList());
                    }
                });
    }
}
