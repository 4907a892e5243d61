/*
 * Sends seat, mic, admin and host operations for the channel through a SeatRequest and shows the
 * server's prompt to the user. Each call subscribes on the io scheduler and delivers on the main
 * thread. The response goes to a BaseObserver built with this presenter, whose onSuccess only
 * shows a prompt when one is present. Actions that need the microphone first ask for RECORD_AUDIO
 * and only log if it is denied. The presenter registers on EventBus when built, forwards
 * SeatInfoEvent values to the view, and unregisters in onDestroy.
 */
package app.live.fchannel.mic;

import android.Manifest;
import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.util.LivePermission;
import app.util.PromptUtils;
import live.fchannel.FChannelSeatApi;
import live.fchannel.contract.SeatContract.SeatPresenter;
import live.fchannel.contract.SeatContract.SeatRequest;
import live.fchannel.contract.SeatContract.SeatView;
import live.fchannel.event.SeatInfoEvent;

import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;

import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 座位信息
 */
public class FChannelSeatPresenter extends BasePresenter2 implements SeatPresenter {
    public static final String TAG_SEAT = "fchannel-FChannelSeatPresenter";
    public static final int SEAT_ON = 1;
    public static final int SEAT_OFF = 0;
    public static final int SEAT_LOCKED = 2;
    public static final int MIC_ON = 1;
    /**
     * Operator value that showMySeatOperation routes through the audio permission request; it
     * equals MIC_ON.
     */
    public static final int MIC_OPERATION = 1;
    public static final int MIC_LOCKED = 2;

    public SeatRequest model;
    public SeatView view;

    public FChannelSeatPresenter(SeatView view) {
        this.view = view;
        model = new FChannelSeatApi();
        // Registration is guarded because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * mySeatOperation runs only when permission is granted; a denial logs and sends nothing to the
     * server.
     */
    private void requestPermissionThenSeat(Context context, long channelId, int operator, int index) {
        LivePermission.withContext(context).initHelper()
                .permissions(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                    mySeatOperation(channelId, operator, index);
                })
                .onDenied(permissions -> {
                    Logz.tag(TAG_SEAT).info("onDenied");
                }).build().start();
    }

    /**
     * Requires RECORD_AUDIO before sending the replacement; the response is handled by
     * ReplaceSeatUserSubscriber, and a denial only logs.
     */
    @Override
    public void replaceSeatUser(Context context, long channelId, int operate, final int index, long replaceUserId) {
        LivePermission.withContext(context).initHelper()
                .permissions(Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                    // The presenter is passed twice: once as the typed owner and once as the
                    // BasePresenter2 the observer base class needs.
                    model.replaceSeatUser(channelId, operate, index, replaceUserId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ReplaceSeatUserSubscriber(this, this));

                })
                .onDenied(permissions -> {
                    Logz.tag(TAG_SEAT).info("onDenied");
                }).build().start();

    }

    /**
     * Only operator MIC_OPERATION (1) goes through the permission request; any other value, for
     * example 0, is sent directly.
     */
    @Override
    public void showMySeatOperation(Context context, long channelId, int operator, int index) {
        if (MIC_OPERATION == operator) {
            requestPermissionThenSeat(context, channelId, operator, index);
        } else {
            mySeatOperation(channelId, operator, index);
        }
    }

    /**
     * Arguments go to the model in the order received; only the prompt is acted on, and any seat
     * change is left to other code.
     */
    @Override
    public void manageSeatUser(long channelId, int operation, long userId, int isAdmin, int type) {
        model.manageSeatUser(channelId, operation, userId, isAdmin, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser responseLiveFChannelManageSeatUser) {
                        if (responseLiveFChannelManageSeatUser.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelManageSeatUser.getPrompt());
                        }
                    }
                });
    }

    /**
     * Takes the channel id as int, unlike the long used by the seat and mic calls; success only
     * shows the prompt.
     */
    @Override
    public void removeSeatAdmin(long operatorId, int channelId, List<Long> userIds) {
        model.removeSeatAdmin(operatorId, channelId, userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin responseLiveFChannelDelAdmin) {
                        if (responseLiveFChannelDelAdmin.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelDelAdmin.getPrompt());
                        }
                    }
                });
    }

    /**
     * status is passed through unchanged; success only shows the prompt.
     */
    @Override
    public void lockSeat(long operatorId, int channelId, int status) {
        model.lockSeat(operatorId, channelId, status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat responseLivefChannelLockSeat) {
                        if (responseLivefChannelLockSeat.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLivefChannelLockSeat.getPrompt());
                        }
                    }
                });
    }

    /**
     * Same flow as removeSeatAdmin, with the user id list passed to the model unchanged.
     */
    @Override
    public void addSeatAdmin(long operatorId, int channelId, List<Long> userIds) {
        model.addSeatAdmin(operatorId, channelId, userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin responseLiveFChannelAddAdmin) {
                        if (responseLiveFChannelAddAdmin.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelAddAdmin.getPrompt());
                        }

                    }
                });
    }

    /**
     * Delivered on the main thread, so the view can update directly; events are ignored when null
     * or when there is no view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCharmValueEvent(SeatInfoEvent event) {
        if (event != null && view != null) {
            view.showCharmList(event.value);
        }
    }


    /**
     * Base cleanup runs first; the isRegistered check makes a repeated onDestroy skip
     * unregistering.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 座位信息
     */
    public void mySeatOperation(long channelId, int operator, int index) {

        // Reached directly for non-mic operators, or from the permission callback once it is
        // granted.
        model.fetchMySeatOperation(channelId, operator, index)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation responseLiveFChannelMySeatOperation) {
                        if (responseLiveFChannelMySeatOperation.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelMySeatOperation.getPrompt());
                        }
                    }
                });
    }

    /**
     * 麦序信息
     */
    @Override
    public void seatMicOperation(long channelId, int operator, int index, long targetUserId) {
        // Sends the mic-order operation for a target user; success only shows the prompt.
        model.seatMicOperation(channelId, operator, index, targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation responseLiveFChannelSeatMicOperation) {
                        if (responseLiveFChannelSeatMicOperation.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveFChannelSeatMicOperation.getPrompt());
                        }
                    }
                });
    }

    @Override
    public void manageHost(long operatorId, long channelId, int operation, long userId) {
        // Sends the host operation for a user; success only shows the prompt.
        model.manageHost(operatorId, channelId, operation,userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost responseLiveManageFChannelhost) {
                        if (responseLiveManageFChannelhost.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(responseLiveManageFChannelhost.getPrompt());
                        }
                    }
                });
    }


}
