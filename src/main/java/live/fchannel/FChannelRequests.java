/*
 * Wraps each FChannel and live-data protobuf call in a PBRxTask. Each method creates the task from
 * empty request and response builders, sets the op code, and passes a Consumer that fills the
 * request head and ids. It then maps the response builder to a built message. The static methods
 * subscribe on their own, only logging the rcode and showing any server prompt, so their callers
 * get no result back. The instance methods return the Observable unsubscribed, leaving threading
 * and error handling to the caller.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.live.callback.BaseObserver;
import app.util.PromptUtils;
import live.fchannel.base.BaseModel;
import net.torranor.HeadBuilder;
import common.util.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class FChannelRequests extends BaseModel {

    /**
     * Sends the quit request for the channel and returns at once. The request is subscribed on the
     * io scheduler, and the only reaction is the log line and prompt in handleNext.
     */
    public static void requestQuit(long channelID) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.newBuilder());
        rxTask.setOP(FChannelOpcodes.quitOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.Builder>) task -> {
            // Each task's Consumer builds its own head through HeadBuilder; no head is kept on
            // this class.
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(channelID);
        });
        // map turns the filled response builder into an immutable message before any observer sees
        // it.
        rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.Builder::build)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit pbResponse) {
                        Logz.tag("requestQuit").info("requestQuit,rcode = %d", pbResponse.getRcode());
                        // A prompt is shown only when the server attached one; otherwise the rcode
                        // log line is the only visible result.
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });

    }

    /**
     * Sends the same quit request as requestQuit, with the same op, fields, io subscription and
     * prompt handling, so both methods behave identically.
     */
    public static void requestQuitAgain(long channelID) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.newBuilder());
        rxTask.setOP(FChannelOpcodes.quitOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(channelID);
        });
        rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.Builder::build)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit pbResponse) {
                        Logz.tag("requestQuit").info("requestQuit,rcode = %d", pbResponse.getRcode());
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });

    }

    /**
     * Requests live main data with the literal op 4616, the same op requestLiveMainDataPaged uses.
     * It sends no page count and does not return the response.
     */
    public static void requestLiveMainData(long channelID, int tabCount, String tabList) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveMainData.Builder, LZLiveBusinessPtlbuf.ResponseLiveMainData.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveMainData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveMainData.newBuilder());
        rxTask.setOP(4616);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveMainData.Builder>) task -> {
            // tabCount is always set. tabList is set only when StringUtils reports it non-empty,
            // so an empty list leaves the field unset in the request.
            task.setTabCount(tabCount);
            task.setHead(HeadBuilder.buildHead());
            task.setChannelId(channelID);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveMainData.Builder::build)
                .observeOn(io.reactivex.schedulers.Schedulers.io()).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveMainData>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveMainData pbResponse) {
                        Logz.tag("requestQuit").info("requestQuit,rcode = %d", pbResponse.getRcode());
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });

    }

    /**
     * Sends one seat operation for the channel. seatOperation and seatNo go to the server as
     * given, with no range check here.
     */
    public static void requestMySeatOperation(long channelID, int seatOperation, int seatNo) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.newBuilder());
        rxTask.setOP(FChannelOpcodes.mySeatOperationOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(channelID);
            task.setSeatOperation(seatOperation);
            task.setSeatNo(seatNo);
        });
        // This chain adds no subscribeOn, so subscription starts on the calling thread, while
        // results are delivered on the io scheduler.
        rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.Builder::build)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation pbResponse) {
                        // Unlike the other static requests, this one logs no rcode; showing a
                        // server prompt is its only handling.
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });

    }




    /**
     * Sends a seat queue-up change for the receiver, passing the status value through unchecked.
     */
    public static void requestSeatQueueup(long receiverID, int status) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.newBuilder());
        rxTask.setOP(FChannelOpcodes.seatQueueupOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(receiverID);
            task.setStatus(status);
        });
        rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.Builder::build)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup pbResponse) {
                        Logz.tag("requestLiveFChannelSeatQueueup").info("requestLiveFChannelSeatQueueup, rcode = %d" ,pbResponse.getRcode());
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });
    }


    /**
     * Returns assist data keyed by a live id rather than a receiver id, sent with the literal op
     * 4617.
     */
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveAssistData> requestAssistData(long liveId, String tabList) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveAssistData.Builder, LZLiveBusinessPtlbuf.ResponseLiveAssistData.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveAssistData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveAssistData.newBuilder());
        rxTask.setOP(4617);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveAssistData.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setLiveId(liveId);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveAssistData.Builder::build);
    }

    /**
     * Has the same shape as requestFChannelMainData, but uses fChannelAssistDataOp and the assist
     * response type. The receiver id is required and the tab list is optional.
     */
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData> requestFChannelAssistData(long receiverID, String tabList) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelAssistData.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelAssistData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData.newBuilder());
        rxTask.setOP(FChannelOpcodes.fChannelAssistDataOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelAssistData.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(receiverID);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData.Builder::build);
    }

    /**
     * Requests main data for an FChannel receiver. As in the other tab-list requests, an empty tab
     * list leaves the field unset.
     */
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData> requestFChannelMainData(long receiverID, String tabList) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelMainData.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelMainData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData.newBuilder());
        rxTask.setOP(FChannelOpcodes.fChannelMainDataOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelMainData.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(receiverID);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData.Builder::build);
    }

    /**
     * The enter request carries only the head and the channel id; the caller handles the whole
     * response.
     */
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter> requestFChannelEnter(long ChannelID) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelEnter.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelEnter.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter.newBuilder());
        rxTask.setOP(FChannelOpcodes.fChannelEnterOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelEnter.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(ChannelID);
        });
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter.Builder::build);
    }

    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages> requestFChannelMessages(long ChannelID, String tabList) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelMessages.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelMessages.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages.newBuilder());
        rxTask.setOP(FChannelOpcodes.messagesOp);
        // This is the only request here that calls setNeedAuth(false) on its task.
        rxTask.setNeedAuth(false);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelMessages.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(ChannelID);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages.Builder::build);
    }

    /**
     * Paged variant of the 4616 main-data request. It adds pageCount and returns the Observable
     * instead of subscribing, so the caller sees the response.
     */
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveMainData> requestLiveMainDataPaged(long channelID, int tabCount, int pageCount, String tabList) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveMainData.Builder, LZLiveBusinessPtlbuf.ResponseLiveMainData.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveMainData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveMainData.newBuilder());
        rxTask.setOP(4616);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveMainData.Builder>) task -> {
            task.setTabCount(tabCount);
            task.setHead(HeadBuilder.buildHead());
            task.setChannelId(channelID);
            task.setPageCount(pageCount);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveMainData.Builder::build);
    }

    /**
     * Sends cleanCharmOp with only the head and the channel id.
     */
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm> requestFChannelCleanCharm(long ChannelID) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelCleanCharm.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelCleanCharm.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm.newBuilder());
        rxTask.setOP(FChannelOpcodes.cleanCharmOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelCleanCharm.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(ChannelID);
        });
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm.Builder::build);
    }

    /**
     * Sends the reply to a seat invitation identified by sessionUUID, passing reply through
     * unchecked.
     */
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply> requestSeatInvitationReply(long receiverID, String sessionUUID, int reply) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatInvitationReply.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelSeatInvitationReply.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply.newBuilder());
        rxTask.setOP(FChannelOpcodes.seatInvitationReplyOp);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatInvitationReply.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(receiverID);
            // sessionUUID is set without an emptiness check, so a null value makes the generated
            // protobuf setter throw NullPointerException when the Consumer runs.
            task.setSessionUUID(sessionUUID);
            task.setReply(reply);
        });
        return rxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply.Builder::build);
    }

}
