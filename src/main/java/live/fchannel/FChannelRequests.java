package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.live.callback.BaseObserver;
import app.util.PromptUtils;
import live.fchannel.base.BaseModel;
import net.torranor.HeadBuilder;
import common.util.StringUtils;

import k.b.v0.g_2;
import k.b.z;

/**
 * Request helpers for the channel. The static methods subscribe themselves and only log a result
 * code and show a server prompt. The instance methods return the built response stream without
 * subscribing, so subscribing, error handling and prompts are left to the caller.
 */
public class FChannelRequests extends BaseModel {

    public static void requestQuit(long channelID) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.newBuilder());
        rxTask.setOP(FChannelOpcodes.quitOp);
        // buildHead runs inside the callback, so the head reflects state at the time the callback
        // runs, not when this method was called.
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(channelID);
        });
        rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.Builder::build)
                .H5(k.b.c1.b.d())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit pbResponse) {
                        Logz.tag("requestQuit").i("requestQuit,rcode = %d", pbResponse.getRcode());
                        // The prompt is optional in the response and is shown only when the server
                        // set one.
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });

    }

    /**
     * Sends the same op and payload as requestQuit and handles the reply the same way.
     */
    public static void requestQuitAgain(long channelID) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.newBuilder());
        rxTask.setOP(FChannelOpcodes.quitOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelQuit.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(channelID);
        });
        rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit.Builder::build)
                .H5(k.b.c1.b.d())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveFChannelQuit pbResponse) {
                        Logz.tag("requestQuit").i("requestQuit,rcode = %d", pbResponse.getRcode());
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });

    }

    /**
     * Op 4616 is passed directly, not taken from FChannelOpcodes. requestLiveMainDataPaged uses
     * the same op and request type, so change both together.
     */
    public static void requestLiveMainData(long channelID, int tabCount, String tabList) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveMainData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveMainData.newBuilder());
        rxTask.setOP(4616);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveMainData.Builder>) task -> {
            // Setter order here does not matter: protobuf encodes fields by field number, not by
            // the order they were set.
            task.setTabCount(tabCount);
            task.setHead(HeadBuilder.buildHead());
            task.setChannelId(channelID);
            // An empty tabList leaves the field unset instead of sending an empty string.
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveMainData.Builder::build)
                .Z3(k.b.c1.b.d()).H5(k.b.q0.d.a.c())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveMainData>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveMainData pbResponse) {
                        Logz.tag("requestQuit").i("requestQuit,rcode = %d", pbResponse.getRcode());
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });

    }

    /**
     * seatOperation and seatNo are passed through unchecked. Only a server prompt is surfaced; the
     * result code is not logged.
     */
    public static void requestMySeatOperation(long channelID, int seatOperation, int seatNo) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.newBuilder());
        rxTask.setOP(FChannelOpcodes.mySeatOperationOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(channelID);
            task.setSeatOperation(seatOperation);
            task.setSeatNo(seatNo);
        });
        rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.Builder::build)
                .Z3(k.b.c1.b.d())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation pbResponse) {
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });

    }




    /**
     * Keyed by receiverID, unlike quit and seat operation, which send an FChannel id.
     */
    public static void requestSeatQueueup(long receiverID, int status) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.newBuilder());
        rxTask.setOP(FChannelOpcodes.seatQueueupOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(receiverID);
            task.setStatus(status);
        });
        rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.Builder::build)
                .H5(k.b.c1.b.d())
                .Z3(k.b.q0.d.a.c())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup>() {
                    @Override
                    public void handleNext(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup pbResponse) {
                        Logz.tag("requestLiveFChannelSeatQueueup").i("requestLiveFChannelSeatQueueup, rcode" ,pbResponse.getRcode());
                        if (pbResponse.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(pbResponse.getPrompt());
                        }
                    }

                });
    }


    /**
     * Keyed by liveId and sent with op 4617 directly, not through FChannelOpcodes.
     */
    public z<LZLiveBusinessPtlbuf.ResponseLiveAssistData> requestAssistData(long liveId, String tabList) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveAssistData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveAssistData.newBuilder());
        rxTask.setOP(4617);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveAssistData.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setLiveId(liveId);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveAssistData.Builder::build);
    }

    /**
     * Returns the stream unsubscribed; the caller decides how to treat the result and prompt.
     */
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData> requestFChannelAssistData(long receiverID, String tabList) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelAssistData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData.newBuilder());
        rxTask.setOP(FChannelOpcodes.fChannelAssistDataOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelAssistData.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(receiverID);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelAssistData.Builder::build);
    }

    /**
     * Same shape as requestFChannelAssistData: receiver-keyed, with an optional tabList.
     */
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData> requestFChannelMainData(long receiverID, String tabList) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelMainData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData.newBuilder());
        rxTask.setOP(FChannelOpcodes.fChannelMainDataOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelMainData.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(receiverID);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData.Builder::build);
    }

    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter> requestFChannelEnter(long ChannelID) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelEnter.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter.newBuilder());
        rxTask.setOP(FChannelOpcodes.fChannelEnterOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelEnter.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(ChannelID);
        });
        return rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelEnter.Builder::build);
    }

    /**
     * This is the only request in this class that calls setNeedAuth(false). Keep that call if the
     * method is copied or merged.
     */
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages> requestFChannelMessages(long ChannelID, String tabList) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelMessages.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages.newBuilder());
        rxTask.setOP(FChannelOpcodes.messagesOp);
        rxTask.setNeedAuth(false);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelMessages.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(ChannelID);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelMessages.Builder::build);
    }

    /**
     * Same op and payload as requestLiveMainData, plus pageCount. The response is returned to the
     * caller instead of being consumed here.
     */
    public z<LZLiveBusinessPtlbuf.ResponseLiveMainData> requestLiveMainDataPaged(long channelID, int tabCount, int pageCount, String tabList) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveMainData.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveMainData.newBuilder());
        rxTask.setOP(4616);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveMainData.Builder>) task -> {
            task.setTabCount(tabCount);
            task.setHead(HeadBuilder.buildHead());
            task.setChannelId(channelID);
            task.setPageCount(pageCount);
            if (!StringUtils.isEmpty(tabList)) {
                task.setTabList(tabList);
            }
        });
        return rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveMainData.Builder::build);
    }

    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm> requestFChannelCleanCharm(long ChannelID) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelCleanCharm.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm.newBuilder());
        rxTask.setOP(FChannelOpcodes.cleanCharmOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelCleanCharm.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setFChannelId(ChannelID);
        });
        return rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm.Builder::build);
    }

    /**
     * sessionUUID goes straight into a protobuf string setter, which throws NullPointerException
     * on null. A null value therefore fails inside the callback.
     */
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply> requestSeatInvitationReply(long receiverID, String sessionUUID, int reply) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelSeatInvitationReply.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply.newBuilder());
        rxTask.setOP(FChannelOpcodes.seatInvitationReplyOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatInvitationReply.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(receiverID);
            task.setSessionUUID(sessionUUID);
            task.setReply(reply);
        });
        return rxTask.observe()
                .y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatInvitationReply.Builder::build);
    }

}
