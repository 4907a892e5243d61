/*
 * Loads the waiting-seat queue page by page and performs queue actions, showing server prompts and
 * updating the SeatQueueView. leaveSeatQueue fetches waiting users and keeps the server's
 * performanceId and last-page flag. It then asks FChannelAdminSession for the logged-in user's
 * admin type and builds one LiveSeatInfo per user before showing the list. manageSeatUser and
 * applySeatQueue send their request and show an empty queue when rcode is 0. Every call subscribes
 * on io, delivers on the main thread and goes through BaseObserver.
 */
package app.live.fchannel.mic;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.model.LiveUser;
import app.session.store.LoginManager;
import app.util.PromptUtils;
import live.channel.model.LiveSeatInfo;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelQueueApi;
import live.fchannel.contract.SeatQueueContract.SeatQueuePresenter;
import live.fchannel.contract.SeatQueueContract.SeatQueueRequest;
import live.fchannel.contract.SeatQueueContract.SeatQueueView;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FChannelWaitingSeatPresenter extends BasePresenter2 implements SeatQueuePresenter {

    public SeatQueueView view;
    public SeatQueueRequest model;
    /**
     * Paging token sent with each fetch; it starts empty and is replaced only when a response
     * carries one.
     */
    public String performanceId = "";
    /**
     * Last-page flag from the latest response; it keeps its old value when the field is absent.
     */
    public boolean isLastPage = false;

    public FChannelWaitingSeatPresenter(SeatQueueView view) {
        this.view = view;
        this.model = new FChannelQueueApi();
    }

    @Override
    public void leaveSeatQueue(long channelId) {
        model.fetchWaitingSeatUsers(channelId, performanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers responseLiveFChannelWaitingSeatUsers) {
                        if (responseLiveFChannelWaitingSeatUsers.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelWaitingSeatUsers.getPrompt());
                        }
                        if (responseLiveFChannelWaitingSeatUsers.hasIsLastPage()) {
                            isLastPage = responseLiveFChannelWaitingSeatUsers.getIsLastPage();
                        }
                        if (responseLiveFChannelWaitingSeatUsers.hasPerformanceId()) {
                            performanceId = responseLiveFChannelWaitingSeatUsers.getPerformanceId();
                        }
                        long userId = LoginManager.getInstance().getUserId();
                        // The list is built inside the admin-type callback, so it is shown only
                        // after that lookup answers.
                        FChannelAdminSession.getInstance().requestAdministerType(userId, (channelId, type) -> {
                            // Any of bits 1, 2 or 4 allows inviting; for example, type 6 gives
                            // true and type 8 gives false.
                            boolean isCanInvite = (type & 1) > 0
                                    || (type & 4) > 0
                                    || (type & 2) > 0;
                            List<LiveSeatInfo> list = new ArrayList<>();
                            // Counts from 1 so each row's status is its queue position; for
                            // example, the third user gets 3.
                            int status = 0;
                            if (responseLiveFChannelWaitingSeatUsers.getUsersCount() > 0) {
                                for (LZModelsPtlbuf.liveUser user : responseLiveFChannelWaitingSeatUsers.getUsersList()) {
                                    status++;
                                    LiveSeatInfo item = new LiveSeatInfo();
                                    item.status = status;
                                    // occupied carries the invite permission, which is the same
                                    // for every row.
                                    item.occupied = isCanInvite;
                                    // The user id is stored in the timestamp field.
                                    item.timestamp = user.getId();
                                    item.seatUser = new LiveUser(user);
                                    list.add(item);
                                }
                            }
                            // The view is checked because this callback arrives asynchronously.
                            if (view != null) {
                                view.showQueueList(list);
                            }
                        });

                    }
                });
    }

    @Override
    public void manageSeatUser(long channelId, final int type, long userId, int operation, int seatStatus) {
        model.manageSeatUser(channelId, type, userId, operation, seatStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser manageSeatUser) {
                        if (manageSeatUser.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(manageSeatUser.getPrompt());
                        }
                        // An absent rcode counts as failure, leaving the view unchanged.
                        if (manageSeatUser.hasRcode() && manageSeatUser.getRcode() == 0) {
                            if (view != null) {
                                view.showEmptyQueue();
                            }
                        }
                    }
                });
    }

    @Override
    public void applySeatQueue(long channelId, int type) {
        // Sends the queue-up request for the given type; rcode 0 shows the empty-queue state, the
        // same outcome as manageSeatUser.
        model.fetchSeatQueue(channelId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup responseLiveFChannelSeatQueueup) {
                        if (responseLiveFChannelSeatQueueup.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelSeatQueueup.getPrompt());
                        }
                        if (responseLiveFChannelSeatQueueup.hasRcode() && responseLiveFChannelSeatQueueup.getRcode() == 0) {
                            if (view != null) {
                                view.showEmptyQueue();
                            }
                        }
                    }
                });
    }
}
