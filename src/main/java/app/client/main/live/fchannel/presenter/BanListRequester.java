package app.client.main.live.fchannel.presenter;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.util.PromptUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import live.fchannel.FChannelCommentModel;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;
import live.fchannel.contract.BanListContract;

/**
 * The ban list's requests in a channel: a page of banned users (4888), whose rcode-0 reply goes to
 * showBanList with its last-page flag and cursor, and an operator action on one user (4889), whose
 * outcome goes to showEmptyState(rcode == 0).
 */
public class BanListRequester extends BasePresenter2 {

    public final BanListContract.BanListView view;
    public final BanListContract.BanListRequest model = new FChannelCommentModel();

    public BanListRequester(BanListContract.BanListView view) {
        this.view = view;
    }

    public void requestBanList(long channelId, int freshType, String performanceId) {
        model.fetchBanList(channelId, freshType, performanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList response) {
                        if (response.getRcode() == 0) {
                            view.showBanList(response.getBanUsersList(), response.getIsLastPage(), response.getPerformanceId());
                        }
                    }
                });
    }

    public void unbanUser(long channelId, int operator, long userId) {
        model.fetchOperatorUser(channelId, operator, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser response) {
                        if (response.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(response.getPrompt());
                        }
                        view.showEmptyState(response.getRcode() == 0);
                    }
                });
    }
}
