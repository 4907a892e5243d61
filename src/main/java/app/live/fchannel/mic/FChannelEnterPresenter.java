/*
 * Enters a channel, keeps it current through repeating polling jobs, and turns server messages
 * into dialogs, prompts and bus events. requestEnter sends the enter request. On success,
 * handleEnterResponse stores liveId and session state and schedules six jobs with LiveJobManager;
 * each job calls back into one request method. Each response stores an opaque performance id that
 * is sent back on the next poll, and may change that job's interval. Seat messages from polling
 * and from the SeatListEvent push both go through handleMessageWraps. The constructor registers
 * with EventBus, and onDestroy stops every job, sends leave requests and unregisters.
 */
package app.live.fchannel.mic;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.live.callback.Callback;
import live.event.PushMessageEvent;
import app.util.LivePermission;
import app.util.PromptUtils;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;
import live.fchannel.contract.PropRankContract;
import live.fchannel.event.SeatInfoEvent;
import live.fchannel.event.SeatListEvent;
import live.fchannel.event.SeatRequestEvent;
import live.fchannel.event.UserIdEvent;
import h.d0.a.l.k.job.LiveJobManager;
import live.fchannel.FChannelPushDispatcher;
import live.fchannel.FChannelRequests;
import live.fchannel.FChannelSession;
import live.gift.poll.GiftPollingRequest;
import live.channel.model.ChannelInfo;
import live.channel.model.ChannelMessage;
import live.channel.model.ChannelMessageList;
import live.channel.model.ChannelPrompt;
import live.channel.model.LiveTimeWindow;
import live.channel.model.SeatCharmList;
import live.channel.model.SeatInvitation;
import live.channel.model.SeatWaitingQueue;
import live.notice2.EnterRoomNoticeEvent;
import app.live.room.model.EnterLiveRoomNotice;
import app.live.report.LiveReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import net.bravotix.SceneRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FChannelEnterPresenter extends BasePresenter2 implements PropRankContract.PropRankPresenter {

    public static final String TAG = "fChannel-FChannelEnterPresenter";
    /**
     * Builds the Rx observables for every channel and live-room request; onDestroy destroys it
     * after the final leave requests are sent through the static FChannelRequests calls.
     */
    public FChannelRequests liveBusinessRequester;
    public PropRankContract.PropRankView view;
    /**
     * Operation codes sent in a seat-invitation reply; REJECT_OPERATION is also sent when the
     * invitation countdown runs out.
     */
    public static final int ACCEPT_OPERATION = 1;
    public static final int REJECT_OPERATION = 2;
    /**
     * Has the same value as the literal page size that requestMainData passes to
     * requestMainDataWith.
     */
    public static final int MAIN_DATA_PAGE_SIZE = 4;

    /**
     * fChannelId is set in the constructor or by setFChannelId and is sent with every channel
     * request; liveId stays 0 until a successful enter response, and the live-room main and assist
     * polls return early while it is 0 or below.
     */
    public long fChannelId;
    public long liveId;

    /**
     * 加入直播间标识
     */
    public String liveEnterPerformanceId;
    /**
     * 主请求返回标识
     */
    public String mainChannelPerformanceId;
    /**
     * 辅助数据返回标识
     */
    public String assistChannelPerformanceId;

    /**
     * Token from the last live-room assist response, sent back with the next requestLiveAssist
     * call; it is null until the first response carries one.
     */
    public String liveAssistPerformanceId;
    /**
     * 主请求返回间隔
     */
    public int mainRequestInterval = 30000;
    /**
     * 辅助数据返回间隔
     */

    public int assistRequestInterval = 30000;

    /**
     * Initial period of MainRefreshTask. Main-data responses overwrite it, but the running job is
     * only built with the new value at the next successful enter, when all jobs are recreated.
     */
    public int interactionInterval = 30000;

    /**
     * Initial period of AssistRefreshTask. Like interactionInterval, a new server value is only
     * used when handleEnterResponse rebuilds the jobs.
     */
    public int assistDataInterval = 30000;

    /**
     * Last ban mode reported by a successful assist-data response; it is passed straight to
     * view.showLoading.
     */
    public boolean banMode;

    /**
     * Replaced by both the enter response and the main-data response whenever they carry channel
     * info.
     */
    public ChannelInfo channelInfo;

    /**
     * Ack token from the last messages response, keyed by channel id, so switching fChannelId
     * starts from that channel's own ack. requestMessages sends an empty string when the map has
     * no entry yet.
     */
    public HashMap<Long, String> ackPerformanceIds = new HashMap<>();

    /**
     * Highest timestamp already handled for each payload kind. A payload whose timestamp is not
     * strictly greater is dropped, so a message that arrives by both polling and push acts once.
     * Starting at 0 accepts the first payload with any positive timestamp.
     */
    public long lastSeatInvitationTimestamp = 0;
    public long lastCharmTimestamp = 0;
    public long lastQueueInfoTimestamp = 0;


    /**
     * Initial period of MessagesRefreshTask; a messages response with a different interval
     * replaces it and reschedules the job at once.
     */
    public int messagesInterval = 2;

    /**
     * Registration is guarded by isRegistered because EventBus throws when the same subscriber is
     * registered twice.
     */
    public FChannelEnterPresenter(long fChannelId, PropRankContract.PropRankView view) {
        this.fChannelId = fChannelId;
        this.view = view;
        liveBusinessRequester = new FChannelRequests();
        if (!EventBus.getDefault().isRegistered(this)) {
            Log.e("TAG", "开始订阅PushChannelMessageEvent：" + this);
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void requestEnter(final Callback<Long> callback) {

        Logz.tag(TAG).verbose("requestEnter fChannelId = %d", fChannelId);
        // With an id of 0 or below, no request is made and the callback is never called.
        if (fChannelId > 0) {
            liveBusinessRequester.requestFChannelEnter(fChannelId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter>(this) {
                        @Override
                        public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter responseEnter) {
                            Logz.tag(TAG).verbose("response rcode = %d, callback = %s", responseEnter.getRcode(), callback);
                            // The prompt is shown before the rcode is checked, so it appears on
                            // success, quit and failure alike.
                            if (responseEnter.hasPrompt()) {
                                PromptUtils.getInstance().showPrompt(responseEnter.getPrompt());
                            }
                            if (responseEnter.hasRcode()) {
                                if (responseEnter.getRcode() == RCODE_OK) {
                                    // handleEnterResponse runs before the callback, so liveId,
                                    // session state and the polling jobs are already in place when
                                    // the caller gets the live id.
                                    handleEnterResponse(responseEnter);
                                    callback.onResult(responseEnter.getLiveId());

                                } else if (responseEnter.getRcode() == RCODE_QUIT) {

                                    onQuitResponse();
                                }
                            } else {
                                // A response with no rcode at all reports live id 0 to the caller.
                                if (callback != null) {
                                    callback.onResult(0L);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Stops all six jobs before sending the leave requests, so no poll is sent after the quit
     * request. The pending invitation countdown is cancelled too, which stops its automatic
     * reject.
     */
    public void releaseResources() {
        Logz.tag(TAG).info("onDestroy");
        LiveJobManager.getInstance().removeJobs(job -> job instanceof FChannelMainRefreshTask);
        LiveJobManager.getInstance().removeJobs(job -> job instanceof FChannelAssistRefreshTask);
        LiveJobManager.getInstance().removeJobs(job -> job instanceof MessagesRefreshTask);
        LiveJobManager.getInstance().removeJobs(job -> job instanceof MainRefreshTask);
        LiveJobManager.getInstance().removeJobs(job -> job instanceof AssistRefreshTask);
        LiveJobManager.getInstance().removeJobs(job -> job instanceof CharmTickTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;

        }
        FChannelRequests.requestQuit(fChannelId);
        // If the user holds a seat (index above -1) and the session reports ready, a seat
        // operation with code 2 is sent for that seat index.
        int currentUserSeatIndex = FChannelSession.getInstance().getCurrentUserSeatIndex();
        if (currentUserSeatIndex > -1 && FChannelSession.getInstance().isStatusReady()) {
            FChannelRequests.requestMySeatOperation(fChannelId, 2, currentUserSeatIndex);
        }
        if (FChannelSession.getInstance().isEnded()) {
            FChannelRequests.requestSeatQueueup(fChannelId, 2);
        }
        // Sends the live-room main-data request with page 0 and the last enter performance id.
        FChannelRequests.requestLiveMainData(liveId, 0, liveEnterPerformanceId);
    }

    public void requestMessages() {
        String assistChannelPerformanceId = "";
        // The ack stored from the previous response is sent back so the server can continue from
        // it; on the first poll an empty string is sent.
        if (ackPerformanceIds.containsKey(fChannelId)) {
            assistChannelPerformanceId = ackPerformanceIds.get(fChannelId);
        }
        Logz.tag(TAG).verbose("getLiveFChannelMessages fChannelId=%d, assistChannelPerformanceId = %s", fChannelId,
                assistChannelPerformanceId);

        liveBusinessRequester.requestFChannelMessages(fChannelId, assistChannelPerformanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages>(this) {

                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages fChannelMessages) {
                        if (fChannelMessages.hasMessages()) {
                            ChannelMessageList channelMessageList = ChannelMessageList.fromProto(fChannelMessages.getMessages());
                            // Polled messages go through the same handler as pushed SeatListEvent
                            // messages, so the timestamp checks there cover both sources.
                            handleMessageWraps(channelMessageList);
                        }
                        if (fChannelMessages.hasAck()) {
                            ackPerformanceIds.put(fChannelId, fChannelMessages.getAck());
                        }
                        // The job is only rebuilt when the interval actually changes. The old
                        // MessagesRefreshTask is removed first, so exactly one polls at the new
                        // period; for example, 2 changing to 5 replaces the job, while 2 repeated
                        // keeps it.
                        if (fChannelMessages.hasInterval()) {
                            if (messagesInterval != fChannelMessages.getInterval()) {
                                messagesInterval = fChannelMessages.getInterval();
                                LiveJobManager.getInstance().removeJobs(job -> job instanceof MessagesRefreshTask);
                                LiveJobManager.getInstance().addJob(new MessagesRefreshTask(FChannelEnterPresenter.this, messagesInterval, false));
                            }
                        }
                    }
                });
    }

    public String getMainChannelPerformanceId() {
        return mainChannelPerformanceId;
    }

    public String getLiveEnterPerformanceId() {
        return liveEnterPerformanceId;
    }

    /**
     * Polls channel assist data with the last assist performance id. That id is stored before the
     * rcode check, so it advances even when the rcode is not OK.
     */
    public void requestFChannelAssistData() {

        Logz.tag(TAG).verbose("requesFChannelAssistData fChannelId=%d, assistChannelPerformanceId = %s", fChannelId,
                assistChannelPerformanceId);
        liveBusinessRequester.requestFChannelAssistData(fChannelId, assistChannelPerformanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData>(FChannelEnterPresenter.this) {

                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData assistData) {
                        if (assistData.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(assistData.getPrompt());
                        }

                        if (assistData.hasPerformanceId()) {
                            assistChannelPerformanceId = assistData.getPerformanceId();
                        }

                        Logz.tag(TAG).verbose("requesFChannelAssistData,rcode = %d,listeners = %s,totalListeners = %s", assistData.getRcode(), assistData.getListeners(), assistData.getTotalListeners());

                        // Listener counts, ban mode, rank intro and the session action are applied
                        // only when the rcode is OK.
                        if (assistData.hasRcode() && assistData.getRcode() == RCODE_OK) {
                            dispatchAssistData(assistData);
                            if (assistData.hasBanMode()) {
                                banMode = assistData.getBanMode();
                                if (view != null) {
                                    view.showLoading(banMode);
                                }
                            }
                            if (assistData.hasLitchiRankIntro() && view != null) {
                                view.showRankIntro(assistData.getLitchiRankIntro());
                            }

                            if (assistData.hasAction()) {
                                FChannelSession.getInstance().setSessionId(assistData.getAction());
                            }
                        }
                        // The interval is applied whatever the rcode is. A change removes and
                        // re-adds FChannelAssistRefreshTask with the delay flag false.
                        if (assistData.hasRequestInterval()) {
                            if (assistRequestInterval != assistData.getRequestInterval()) {
                                assistRequestInterval = assistData.getRequestInterval();
                                LiveJobManager.getInstance().removeJobs(job -> job instanceof FChannelAssistRefreshTask);
                                LiveJobManager.getInstance().addJob(new FChannelAssistRefreshTask(FChannelEnterPresenter.this, assistRequestInterval, false));
                            }
                        }
                    }
                });
    }

    /**
     * Polls channel main data. It follows the same pattern as the assist poll: the performance id
     * is stored first, channel info is applied only on OK, and the interval is applied on any
     * rcode.
     */
    public void requestFChannelMainData() {
        Logz.tag(TAG).verbose("requesFChannelMainData fChannelId = %d,mainChannelPerformanceId = %s", fChannelId, mainChannelPerformanceId);

        liveBusinessRequester.requestFChannelMainData(fChannelId, mainChannelPerformanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData>(FChannelEnterPresenter.this) {

                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData assistData) {
                        if (assistData.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(assistData.getPrompt());
                        }
                        if (assistData.hasPerformanceId()) {
                            mainChannelPerformanceId = assistData.getPerformanceId();
                        }

                        Logz.tag(TAG).verbose("requesFChannelAssistData,rcode = %d", assistData.getRcode());

                        if (assistData.hasRcode() && assistData.getRcode() == RCODE_OK) {
                            if (assistData.hasChannelInfo()) {
                                channelInfo = ChannelInfo.fromProto(assistData.getChannelInfo());
                                if (view != null) {
                                    // Passes false here, while the enter response passes true for
                                    // the same view call.
                                    view.showChannelInfo(channelInfo, false);
                                }
                                Logz.tag(TAG).verbose("fChannelId,fChannelId = %d", channelInfo.channelId);

                            }
                        }
                        if (assistData.hasRequestInterval()) {
                            if (mainRequestInterval != assistData.getRequestInterval()) {
                                mainRequestInterval = assistData.getRequestInterval();
                                LiveJobManager.getInstance().removeJobs(job -> job instanceof FChannelMainRefreshTask);
                                LiveJobManager.getInstance().addJob(new FChannelMainRefreshTask(FChannelEnterPresenter.this, mainRequestInterval, false));
                            }
                        }
                        // The quit check comes after the interval handling, so a changed interval
                        // is still rescheduled before the channel is cleared.
                        if (assistData.hasRcode() && assistData.getRcode() == RCODE_QUIT) {
                            onQuitResponse();
                        }
                    }
                });

    }

    /**
     * releaseResources runs before the EventBus unregister, so a push arriving during the leave
     * requests can still be handled on the main thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        if (EventBus.getDefault().isRegistered(this)) {
            Log.e("TAG", "解除订阅PushChannelMessageEvent");
            EventBus.getDefault().unregister(this);
        }
        if (liveBusinessRequester != null) {
            liveBusinessRequester.onDestroy();
        }

    }

    /**
     * Packs the two counts into a LiveTimeWindow: listeners into begin time and totalListeners
     * into end time. A missing field becomes 0; for example, 12 listeners of 340 gives begin 12
     * and end 340.
     */
    private void dispatchAssistData(LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData assistData) {
        long listeners = assistData.hasListeners() ? assistData.getListeners() : 0;
        long totalListeners = assistData.hasTotalListeners() ? assistData.getTotalListeners() : 0;
        LiveTimeWindow liveTimeWindow = new LiveTimeWindow();
        liveTimeWindow.setBeginTime(listeners);
        liveTimeWindow.setEndTime(totalListeners);

        if (view != null) {
            view.showListenerCount(liveTimeWindow);
        }
    }

    /**
     * Delivered on the main thread. event.value must be a ChannelMessageList, or the cast throws
     * ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFChannelMessagesEvent(SeatListEvent event) {
        if (event != null && event.value != null) {
            handleMessageWraps((ChannelMessageList) event.value);
        }
    }

    /**
     * Parses the pushed buffer with a new GiftPollingRequest and passes it to
     * FChannelPushDispatcher.onSceneEnd with zeros and an empty string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushChannelMessageEvent(PushMessageEvent event) {
        Log.e("TAG", "PushChannelMessageEvent 接收到event了");
        if (event != null && event.value != null) {
            SceneRequest sceneRequest = new GiftPollingRequest();
            sceneRequest.readResponse(event.value.getBuffer());
            FChannelPushDispatcher.getInstance().onSceneEnd(0, 0, "", sceneRequest);
        }
    }

    /**
     * Dispatches on payload type. Charm lists, invitations and waiting-queue updates pass the
     * per-kind timestamp check; prompts are shown every time; any other payload type is ignored.
     * For example, charm timestamps 100 then 90 post one SeatInfoEvent, and lastCharmTimestamp
     * stays 100.
     */
    private void handleMessageWraps(ChannelMessageList fChannelMessages) {
        List<ChannelMessage> messages = fChannelMessages.messages;
        for (ChannelMessage channelMessage : messages) {
            if (channelMessage.payload instanceof SeatCharmList) {
                SeatCharmList charmList = (SeatCharmList) channelMessage.payload;
                Logz.tag(TAG).verbose("onMassage FChannelSeatCharmWrap ,wrap.timestamp = %d, charmWrapTimestamp = %d", charmList.timestamp, lastCharmTimestamp);
                if (charmList.timestamp > lastCharmTimestamp) {
                    lastCharmTimestamp = charmList.timestamp;
                    EventBus.getDefault().post(new SeatInfoEvent(charmList));
                }

            } else if (channelMessage.payload instanceof SeatInvitation) {
                SeatInvitation seatInvitation = (SeatInvitation) channelMessage.payload;
                Logz.tag(TAG).verbose("onMassage FChannelSeatInvitation ,wrap.timestamp = %d, seatInvitationTimestamp = %d", seatInvitation.timestamp, lastSeatInvitationTimestamp);
                if (seatInvitation.timestamp > lastSeatInvitationTimestamp) {
                    lastSeatInvitationTimestamp = seatInvitation.timestamp;
                    onSeatInvitation(seatInvitation);
                }
            } else if (channelMessage.payload instanceof ChannelPrompt) {
                Logz.tag(TAG).info("onMassage prompt");
                ChannelPrompt channelPrompt = (ChannelPrompt) channelMessage.payload;
                Logz.tag(TAG).info("onMassage prompt getMsg:" + channelPrompt.prompt.getMsg());
                PromptUtils.getInstance().showPrompt(channelPrompt.prompt);

            } else if (channelMessage.payload instanceof SeatWaitingQueue) {
                SeatWaitingQueue seatWaitingQueue = (SeatWaitingQueue) channelMessage.payload;
                Logz.tag(TAG).verbose("onMassage FChannelSeatWaitingQueueInfo ,info.timestamp = %d, queueInfoTimestamp = %d", seatWaitingQueue.timestamp, lastQueueInfoTimestamp);
                if (seatWaitingQueue.timestamp > lastQueueInfoTimestamp) {
                    lastQueueInfoTimestamp = seatWaitingQueue.timestamp;
                    EventBus.getDefault().post(new SeatRequestEvent(seatWaitingQueue));
                }
            }
        }
    }

    public InviteCountDownTimer countDownTimer;

    /**
     * With no view, nothing is shown, but the invitation timestamp is already recorded, so a later
     * copy of the same invitation is also dropped. timerHolder is a one-element array because the
     * button lambdas must capture a final reference, yet the timer is created only after the
     * dialog exists.
     */
    private void onSeatInvitation(final SeatInvitation invitation) {
        Logz.tag(TAG).verbose("onChannelSeatInvitation, invitation.token = %s", invitation.token);
        if (view != null) {
            Context context = view.getContext();
            final InviteCountDownTimer[] timerHolder = new InviteCountDownTimer[1];
            Dialog dialog = DialogHelper.createRunnableDialog(context, context.getResources().getString(R.string.live_channel_invite_tittle), invitation.message,
                    context.getResources().getString(R.string.live_channel_invite_reject),
                    () -> {
                        if (timerHolder[0] != null) {
                            timerHolder[0].cancel();
                        }
                        requestSeatInvitationReply(fChannelId, invitation.token, REJECT_OPERATION);
                    }, context.getResources().getString(R.string.live_channel_invite_agree),
                    () -> {
                        if (timerHolder[0] != null) {
                            timerHolder[0].cancel();
                        }
                        LivePermission.withContext(view.getContext()).initHelper()
                                .permissions(Manifest.permission.RECORD_AUDIO)
                                .onGranted(permissions -> {
                                    requestSeatInvitationReply(fChannelId, invitation.token, ACCEPT_OPERATION);
                                })
                                .onDenied(permissions -> {
                                    Logz.tag(TAG).info("onDenied");
                                }).build().start();

                    });
            // The context must be a BaseActivity. The dialog is shown before findViewById so its
            // content views exist when the agree button is looked up.
            new ActivityDialog((BaseActivity) context, dialog).show();
            TextView okTV = dialog.findViewById(R.id.dialog_ok);
            // The field keeps the newest timer so releaseResources can cancel it.
            countDownTimer = new InviteCountDownTimer(invitation, okTV, context);
            timerHolder[0] = countDownTimer;
            countDownTimer.start();
        }


    }

    public static final int RCODE_ACTIVE = 1;

    /**
     * Only the prompt in the reply is acted on; the rcode is written to the log only.
     */
    private void requestSeatInvitationReply(long fChannelId, String token, int operation) {

        Logz.tag(TAG).verbose("requestLiveFChannelSeatInvitationReply, ifChannelId = %d,token =%s, operation =%d", fChannelId, token, operation);

        liveBusinessRequester.requestSeatInvitationReply(fChannelId, token, operation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply>(FChannelEnterPresenter.this) {

                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply response) {
                        Logz.tag(TAG).verbose("ResponseLiveFChannelSeatInvitationReply, rcode", response.getRcode());
                        if (response.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(response.getPrompt());
                        }
                    }
                });
    }


    /**
     * Sets the session layout to -1 and clears the view. The polling jobs keep running until
     * releaseResources removes them.
     */
    private void onQuitResponse() {
        Logz.tag(TAG).info("response onQuit");
        FChannelSession.getInstance().setLayout(-1);
        if (view != null) {
            view.clearData();
        }
    }

    /**
     * Repeating job for live-room assist data. WeakJob receives the presenter, the interval, false
     * and the delay flag, and each run calls onTargetRun with that presenter.
     */
    public static class AssistRefreshTask extends LiveJobManager.WeakJob<FChannelEnterPresenter> {
        public WeakReference<FChannelEnterPresenter> mLiveEndActivityRef;

        public AssistRefreshTask(FChannelEnterPresenter liveEndActivity, long interval, boolean delay) {
            super(liveEndActivity, interval, false, delay);
            mLiveEndActivityRef = new WeakReference<>(liveEndActivity);
        }

        @Override
        public void onTargetRun(FChannelEnterPresenter liveEndActivity) {
            liveEndActivity.requestLiveAssist();
        }
    }

    /**
     * 发送进直播间启动了主数据刷新
     */
    public static class MainRefreshTask extends LiveJobManager.WeakJob<FChannelEnterPresenter> {

        public WeakReference<FChannelEnterPresenter> mLiveEndActivityRef;

        public MainRefreshTask(FChannelEnterPresenter liveEndActivity, long interval, boolean delay) {
            super(liveEndActivity, interval, false, delay);
            mLiveEndActivityRef = new WeakReference<>(liveEndActivity);
        }

        @Override
        public void onTargetRun(FChannelEnterPresenter liveEndActivity) {
            liveEndActivity.requestMainData();
        }
    }

    /**
     * Built with interval 1 and delay true. Each run adds 1000 to elapsedMillis and reports play
     * progress with the session's channel id and sequence; after three runs it reports 3000.
     * Because handleEnterResponse creates a new task, the count restarts at 0 on each enter.
     */
    public static class CharmTickTask extends LiveJobManager.WeakJob<FChannelEnterPresenter> {

        public long elapsedMillis;

        public CharmTickTask(FChannelEnterPresenter liveEndActivity) {
            super(liveEndActivity, 1, false, true);
        }

        @Override
        public void onTargetRun(FChannelEnterPresenter liveEndActivity) {
            elapsedMillis += 1000;
            setElapsedMillis(elapsedMillis);
            long channelId = FChannelSession.getInstance().getChannelId();
            long sequence = FChannelSession.getInstance().getSequence();
            LiveReporter.onPlayProgress(channelId, sequence, elapsedMillis);
        }


        public void setElapsedMillis(long elapsedMillis) {
            this.elapsedMillis = elapsedMillis;
        }
    }

    /**
     * Repeating job for channel main data. Its interval is replaced whenever a channel main-data
     * response carries a different value.
     */
    public static class FChannelMainRefreshTask extends LiveJobManager.WeakJob<FChannelEnterPresenter> {

        public WeakReference<FChannelEnterPresenter> mLiveEndActivityRef;

        public FChannelMainRefreshTask(FChannelEnterPresenter liveEndActivity, long interval, boolean delay) {
            super(liveEndActivity, interval, false, delay);
            mLiveEndActivityRef = new WeakReference<>(liveEndActivity);
        }

        @Override
        public void onTargetRun(FChannelEnterPresenter liveEndActivity) {
            liveEndActivity.requestFChannelMainData();
        }
    }

    /**
     * Repeating job for channel assist data, rescheduled by requestFChannelAssistData on an
     * interval change.
     */
    public static class FChannelAssistRefreshTask extends LiveJobManager.WeakJob<FChannelEnterPresenter> {

        public WeakReference<FChannelEnterPresenter> mLiveEndActivityRef;

        public FChannelAssistRefreshTask(FChannelEnterPresenter liveEndActivity, long interval, boolean delay) {
            super(liveEndActivity, interval, false, delay);
            mLiveEndActivityRef = new WeakReference<>(liveEndActivity);
        }

        @Override
        public void onTargetRun(FChannelEnterPresenter liveEndActivity) {
            liveEndActivity.requestFChannelAssistData();
        }
    }

    /**
     * Repeating job for channel messages, rescheduled by requestMessages on an interval change.
     */
    public static class MessagesRefreshTask extends LiveJobManager.WeakJob<FChannelEnterPresenter> {

        public WeakReference<FChannelEnterPresenter> mLiveEndActivityRef;

        public MessagesRefreshTask(FChannelEnterPresenter liveEndActivity, long interval, boolean delay) {
            super(liveEndActivity, interval, false, delay);
            mLiveEndActivityRef = new WeakReference<>(liveEndActivity);
        }

        @Override
        public void onTargetRun(FChannelEnterPresenter liveEndActivity) {
            liveEndActivity.requestMessages();
        }
    }

    /**
     * Always asks for page 1 with 4 items.
     */
    private void requestMainData() {
        requestMainDataWith(1, 4);
    }

    /**
     * Skips the request until an enter response has set a positive liveId. The response updates
     * only the prompt, assistDataInterval and the performance id.
     */
    private void requestLiveAssist() {
        long id = liveId;
        if (id <= 0) {
            return;
        }
        liveBusinessRequester.requestAssistData(id, liveAssistPerformanceId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveAssistData>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveAssistData response) {
                        if (response.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(response.getPrompt());
                        }
                        if (response.hasRequestInterval()) {
                            assistDataInterval = response.getRequestInterval();
                        }
                        if (response.hasPerformanceId()) {
                            liveAssistPerformanceId = response.getPerformanceId();
                        }
                    }
                });
    }

    /**
     * 主刷新
     */
    private void requestMainDataWith(int page, int pageSize) {
        long id = liveId;
        if (id <= 0) {
            return;
        }
        // Sends the stored enter performance id and replaces it with the one in the response.
        // releaseResources later sends that same field in its final main-data request.
        liveBusinessRequester.requestLiveMainDataPaged(id, page, pageSize, liveEnterPerformanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveMainData>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveMainData response) {

                        if (response.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(response.getPrompt());
                        }
                        if (response.hasRequestInterval()) {
                            interactionInterval = response.getRequestInterval();
                        }
                        if (response.hasPerformanceId()) {
                            liveEnterPerformanceId = response.getPerformanceId();
                        }
                        if (response.hasMyEnterNotice()) {
                            postEnterNotice(response.getMyEnterNotice());
                        }

                    }

                    // Wraps the user's own enter notice in a one-item list, marks it as coming
                    // from main data, and tags it with the presenter's getLiveId(). The post is
                    // handed to ThreadExecutor.BACKGROUND with a delay argument of 500, instead of
                    // being posted from this main-thread callback.
                    private void postEnterNotice(LZModelsPtlbuf.enterLiveRoomNotice notice) {
                        List<EnterLiveRoomNotice> noticeModels = new ArrayList<>();
                        EnterLiveRoomNotice model = new EnterLiveRoomNotice();
                        model.updateFrom(notice);
                        model.isFromMainData = true;
                        // 2147483647 is Integer.MAX_VALUE, the largest weight an int-range value
                        // can take.
                        model.weight = 2147483647L;
                        noticeModels.add(model);
                        final EnterRoomNoticeEvent event = new EnterRoomNoticeEvent(noticeModels, FChannelEnterPresenter.this.getLiveId());
                        ThreadExecutor.BACKGROUND.schedule(() -> {
                            EventBus.getDefault().post(event);
                        }, 500);

                    }
                });
    }

    /**
     * Compared against the rcode of the enter, main-data and assist-data responses.
     */
    public static final int RCODE_OK = 0;
    public static final int RCODE_QUIT = 1;

    /**
     * Rechecks the rcode because it is public and can be called directly. On OK it stores channel
     * info and the session status from the channel type, saves liveId as the session sequence, and
     * reports exposure. It also sets the session title from the gift tips, using an empty string
     * when there are none so a previous channel's title is cleared. Then it posts a UserIdEvent
     * and rebuilds all six polling jobs.
     */
    public void handleEnterResponse(LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter responseEnter) {
        Logz.tag(TAG).verbose("response responseEnter rcode = %d", responseEnter.getRcode());
        if (responseEnter.hasRcode() && responseEnter.getRcode() == RCODE_OK) {
            if (responseEnter.hasChannelInfo()) {
                channelInfo = ChannelInfo.fromProto(responseEnter.getChannelInfo());
                Logz.tag(TAG).verbose("response channelInfo = %s", channelInfo.channelId);

                FChannelSession.getInstance().setStatus(channelInfo.type);
                if (view != null) {
                    view.showChannelInfo(channelInfo, true);
                }
            }
            liveId = responseEnter.getLiveId();
            FChannelSession.getInstance().setChannelId(fChannelId);
            FChannelSession.getInstance().setSequence(liveId);

            LiveReporter.reportLiveExposure(responseEnter.getLiveId(), responseEnter.getChannelInfo() == null ? 0 : responseEnter.getChannelInfo().getFChannelId());
            if (responseEnter.hasGiftTips()) {
                FChannelSession.getInstance().setChannelTitle(responseEnter.getGiftTips());
            } else {
                FChannelSession.getInstance().setChannelTitle("");
            }
            EventBus.getDefault().post(new UserIdEvent(responseEnter.getLiveId()));

            // All six jobs are removed before they are added again, so entering twice
            // leaves one of each.
            LiveJobManager.getInstance().removeJobs(job -> job instanceof FChannelMainRefreshTask);
            LiveJobManager.getInstance().removeJobs(job -> job instanceof FChannelAssistRefreshTask);
            LiveJobManager.getInstance().removeJobs(job -> job instanceof MessagesRefreshTask);
            LiveJobManager.getInstance().removeJobs(job -> job instanceof MainRefreshTask);
            LiveJobManager.getInstance().removeJobs(job -> job instanceof AssistRefreshTask);
            LiveJobManager.getInstance().removeJobs(job -> job instanceof CharmTickTask);

            // Each job starts from the interval fields' current values. MessagesRefreshTask passes
            // delay false, while the others pass true; CharmTickTask sets true inside its own
            // constructor.
            LiveJobManager.getInstance().addJob(new FChannelMainRefreshTask(FChannelEnterPresenter.this, mainRequestInterval, true));
            LiveJobManager.getInstance().addJob(new FChannelAssistRefreshTask(FChannelEnterPresenter.this, assistRequestInterval, true));
            LiveJobManager.getInstance().addJob(new MessagesRefreshTask(FChannelEnterPresenter.this, messagesInterval, false));
            LiveJobManager.getInstance().addJob(new MainRefreshTask(FChannelEnterPresenter.this, interactionInterval, true));
            LiveJobManager.getInstance().addJob(new AssistRefreshTask(FChannelEnterPresenter.this, assistDataInterval, true));
            LiveJobManager.getInstance().addJob(new CharmTickTask(FChannelEnterPresenter.this));
        }
        if (responseEnter.hasRcode() && responseEnter.getRcode() == RCODE_QUIT) {
            onQuitResponse();
        }
    }

    public void setView(PropRankContract.PropRankView view) {
        this.view = view;
    }

    public void setLiveEnterPerformanceId(String liveEnterPerformanceId) {
        this.liveEnterPerformanceId = liveEnterPerformanceId;
    }

    /**
     * Changes the id used by every later request and by the ack lookup; liveId and the running
     * jobs are not reset.
     */
    public void setFChannelId(long fChannelId) {
        this.fChannelId = fChannelId;
    }


    /**
     * An inner, non-static class, so onFinish reads the presenter's current fChannelId and calls
     * its requestSeatInvitationReply. It counts down 60000 ms in 1000 ms ticks.
     */
    public class InviteCountDownTimer extends CountDownTimer {
        public SeatInvitation assistData;
        public TextView okTV;
        public Context context;

        public InviteCountDownTimer(SeatInvitation assistData, TextView okTV, Context context) {
            super(60000, 1000);
            this.assistData = assistData;
            this.okTV = okTV;
            this.context = context;
        }


        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example, 45500 ms left shows 45. The agree string is
            // used as a format pattern with the seconds as a string argument.
            long seconds = millisUntilFinished / 1000;
            okTV.setText(String.format(context.getResources().getString(R.string.live_channel_invite_agree), seconds + ""));
        }

        @Override
        public void onFinish() {
            requestSeatInvitationReply(fChannelId, assistData.token, REJECT_OPERATION);
        }
    }
}
