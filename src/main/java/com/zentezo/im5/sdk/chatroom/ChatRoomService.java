/*
 * Keeps one client joined to a chat room and streams its messages: joining resets state, sends a
 * join request and, on success, starts a pull loop in which each pull response sets the delay
 * before the next pull through a timer. Pulled and pushed message packs pass through a
 * serial-number filter and a local-id filter before being posted on the event bus, while history
 * pages skip the serial floor and go to a callback. startNum, the sorted serialNumbers list,
 * recentLocalMsgIds and pendingTasks are shared by the network callbacks, the send paths and push
 * handling. Sends are handed to IM5MessageService, and their local ids are recorded so a later
 * pulled or pushed copy with the same id is dropped. A parsed quit response or release() calls
 * reset(), which cancels the timer and tracked tasks and clears this state.
 */
package com.zentezo.im5.sdk.chatroom;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentezo.im5.mlog.Logs;
import com.zentezo.im5.netadapter.base.IM5ChanneType;
import com.dorvinia.lizhifm.itnet2.remote.AbstractTaskWrapper;
import com.zentezo.im5.netadapter.remote.OnTaskEnd;
import com.zentezo.im5.proto.Common;
import com.zentezo.im5.proto.ConversationReqResp;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.proto.MessageReqResp;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.zentezo.im5.sdk.async.Observable;
import com.zentezo.im5.sdk.async.Producer;
import com.zentezo.im5.sdk.async.ResultObserver;
import com.zentezo.im5.sdk.async.schedulers.Schedulers;
import com.zentezo.im5.sdk.base.CommCallback;
import com.zentezo.im5.sdk.base.IM5Observer;
import com.zentezo.im5.sdk.base.ServerConfig;
import com.zentezo.im5.sdk.base.TimerBomb;
import com.zentezo.im5.sdk.base.TimerBombExecutor;
import com.zentezo.im5.sdk.core.Header;
import com.zentezo.im5.sdk.event.IM5Event;
import com.zentezo.im5.sdk.event.IM5EventType;
import com.zentezo.im5.sdk.eventBus.IM5EventBus;
import com.zentezo.im5.sdk.message.IM5Message;
import com.zentezo.im5.sdk.message.IM5MessageService;
import com.zentezo.im5.sdk.message.IMessage;
import com.zentezo.im5.sdk.message.IMessageService;
import com.zentezo.im5.sdk.message.MediaMessageCallback;
import com.zentezo.im5.sdk.message.MessageCallback;
import com.zentezo.im5.sdk.message.MessageStatus;
import com.zentezo.im5.sdk.service.BaseService;
import com.zentezo.im5.sdk.service.IM5ServiceProvider;
import com.zentezo.im5.sdk.task.IM5TaskWrapper;
import com.zentezo.im5.sdk.utils.IM5MsgUtils;
import com.zentezo.im5.sdk.utils.TaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天室模块服务类
 */
public class ChatRoomService extends BaseService implements IMessageService {

    public static String TAG = "im5.IM5ChatRoomService";

    /**
     * Room that the pull loop and the push filter work on; reset() sets it to an empty string, and
     * scheduleSync then refuses to arm the timer.
     */
    public String chatRoomId;

    /**
     * Join and sync tasks in flight, kept so reset() can cancel them; history and quit tasks are
     * never added here.
     */
    public ConcurrentLinkedQueue<IM5TaskWrapper> pendingTasks =
        new ConcurrentLinkedQueue<>();

    /**
     * Single timer that drives repeated pulls; scheduleSync creates it lazily, and reset() cancels
     * it and sets it to null.
     */
    public TimerBomb timerBomb;

    public final int maxRecentMsgCount = 500;
    /**
     * Local ids of messages sent through this service, oldest first; buildMessages drops incoming
     * messages whose local id appears here.
     */
    public ConcurrentLinkedQueue<String> recentLocalMsgIds =
        new ConcurrentLinkedQueue<>();

    /**
     * Serial numbers of accepted packs, sorted ascending after each filter pass.
     * removeUselessSerialNumbers and the overflow step in filterBySerialNumber rely on that order,
     * and buildSyncTask turns the list into ranges for the next pull.
     */
    public CopyOnWriteArrayList<Long> serialNumbers = new CopyOnWriteArrayList<>();

    /**
     * 最新的serail_num队列大小
     */
    public final int maxSerialNumberCount = 200;

    /**
     * Delay used after a failed pull or when the server sends no next task; TimerBomb receives it
     * in the same unit as the server's next-task delay.
     */
    public final long retryDelay = 10 * 1000;

    public final int noneValue = -1;
    /**
     * 记录上次收到的seq num, 不大于这个的包不再处理
     */
    public long startNum = -1;

    /**
     * 记录拉取历史记录的条数
     */
    public int historyCount = -1;

    /**
     * Delay the current timer was last armed with; scheduleSync compares against it so it does not
     * re-arm with an unchanged value. -1 means no delay is set.
     */
    public long delay = -1;

    /**
     * Resets all earlier room state first, so serial filtering and the timer start fresh, then
     * stores the room and the history count that the first pull will send. The outcome reaches the
     * callback on the main thread, and only a success starts the pull loop.
     */
    public void joinChatRoom(final String chatRoomId, final int historyCount,
        final CommCallback callback) {
        Logs.d(TAG, "joinChatRoom() chatRoomId=" + chatRoomId
            + ", historyCount=" + historyCount);

        reset();
        this.chatRoomId = chatRoomId;
        this.historyCount = historyCount;

        IM5TaskWrapper t =
            (IM5TaskWrapper) createJoinTask(chatRoomId);

        TaskUtils.startTask(t, new OnTaskEnd() {

            @Override
            public int buf2resp(MessageLite.Builder data) {
                // Gives the task layer the server's result code, or -1 when there is no body or no
                // result; each task in this class repeats this pattern.
                if (data == null) {
                    return -1;
                }

                ConversationReqResp.ResponseJoinChatroom resp =
                    ((ConversationReqResp.ResponseJoinChatroom.Builder)
                        data).build();
                Common.Result result = resp.getRet();
                if (result != null) {
                    return result.getRcode();
                }
                return -1;
            }

            @Override
            public void end(int taskId, int errType, int errCode,
                String errMsg,
                AbstractTaskWrapper request) {

                Logs.i(TAG,
                    "joinChatRoom() end errType = " + errType
                        + " errCode=" + errCode);

                // createJoinTask added this task to pendingTasks, so it is removed here before any
                // branch can return.
                removeTask2(taskId);
                // Transport failures and empty responses pass the task layer's own errType and
                // errCode through unchanged.
                if (errCode != 0 || request == null
                    || request.getResp()
                    == null) {
                    Logs.i(TAG, "joinChatRoom() response is null");
                    notifyFail(callback,
                        errType, errCode, errMsg);
                    return;
                }

                ConversationReqResp.ResponseJoinChatroom resp =
                    ((ConversationReqResp.ResponseJoinChatroom.Builder)
                        request.getResp()).build();

                Common.Result result = resp.getRet();
                if (result == null) {
                    notifyFail(callback,
                        errType, errCode, "result is null");
                    return;
                }

                Logs.i(TAG,
                    "joinChatRoom() rCode="
                        + result.getRcode());

                // A rejection by the server is reported with errType 4 and the server's rcode and
                // message, in place of the transport values.
                if (result.getRcode() != 0) {
                    notifyFail(callback,
                        4,
                        result.getRcode(),
                        result.getErrMsg().getMsg());
                } else {
                    notifySuccess(callback);
                    // 加入成功后开始拉取消息
                    pullMessages();
                }
            }
        });
    }

    /**
     * Sends a leave request for the given id, which is not checked against chatRoomId. The quit
     * task is never put in pendingTasks, so reset() does not cancel it and nothing here calls
     * removeTask2.
     */
    public void quitChatRoom(String chatRoomId, final CommCallback callback) {

        Logs.d(TAG, "quitChatRoom() chatRoomId=" + chatRoomId);

        IM5TaskWrapper t =
            (IM5TaskWrapper) createQuitTask(chatRoomId);

        TaskUtils.startTask(t, new OnTaskEnd() {

            @Override
            public int buf2resp(MessageLite.Builder data) {
                if (data == null) {
                    return -1;
                }

                ConversationReqResp.ResponseQuitChatroom resp =
                    ((ConversationReqResp.ResponseQuitChatroom.Builder)
                        data).build();
                Common.Result result = resp.getRet();
                if (result != null) {
                    return result.getRcode();
                }
                return -1;
            }

            @Override
            public void end(int taskId, int errType, int errCode,
                String errMsg,
                AbstractTaskWrapper request) {

                Logs.i(TAG,
                    "quitChatRoom() end errType = " + errType
                        + " errCode=" + errCode);

                // On a transport failure or a missing body the method returns here, so release()
                // below is not reached and the room state stays in place.
                if (errCode != 0 || request == null
                    || request.getResp()
                    == null) {
                    Logs.i(TAG, "quitChatRoom() response is null");
                    notifyFail(callback,
                        errType, errCode, errMsg);
                    return;
                }

                ConversationReqResp.ResponseQuitChatroom resp =
                    ((ConversationReqResp.ResponseQuitChatroom.Builder)
                        request.getResp()).build();

                Common.Result result = resp.getRet();
                if (result == null) {
                    notifyFail(callback, errType, errCode, "result is null");
                    return;
                }

                Logs.i(TAG,
                    "quitChatRoom() rCode="
                        + result.getRcode());

                if (result.getRcode() != 0) {
                    notifyFail(callback,
                        4,
                        result.getRcode(),
                        result.getErrMsg().getMsg());
                } else {
                    notifySuccess(callback);
                }

                // Reached for any parsed result, zero or not, so local state is torn down even
                // when the server rejected the quit.
                release();
            }
        });
    }

    /**
     * 拉取聊天室消息
     * startNum小于0时按historyCount拉取, 否则按rangeStart和已收到的serialNum范围拉取
     */
    @SuppressWarnings("unchecked")
    private void pullMessages() {

        // Each run builds one sync task from the current startNum and serialNumbers. Every end
        // path calls scheduleSync, directly or through scheduleNextTask, so the loop continues
        // after both successes and failures; only the delivered messages and the wait differ.
        Logs.d(TAG, "SyncChatRoomMsg()");

        IM5TaskWrapper t =
            (IM5TaskWrapper) buildSyncTask();

        TaskUtils.startTask(t, new OnTaskEnd() {

            @Override
            public int buf2resp(MessageLite.Builder data) {
                if (data == null) {
                    return -1;
                }

                MessageReqResp.ResponsePullChatroomMessage resp =
                    ((MessageReqResp.ResponsePullChatroomMessage.Builder)
                        data).build();
                Common.Result result = resp.getRet();
                if (result != null) {
                    return result.getRcode();
                }
                return -1;
            }

            @Override
            public void end(int taskId, int errType, int errCode,
                String errMsg,
                AbstractTaskWrapper request) {

                Logs.i(TAG,
                    "syncChatRoomMsg() end errType = " + errType
                        + " errCode=" + errCode);
                removeTask2(taskId);
                if (errCode != 0 || request == null
                    || request.getResp()
                    == null) {
                    Logs.i(TAG, "syncChatRoomMsg() response is null");
                    // Failed pull: retry after retryDelay. If the timer is already armed with that
                    // same delay, scheduleSync leaves it running as it is.
                    scheduleSync(retryDelay);
                    return;
                }

                MessageReqResp.ResponsePullChatroomMessage.Builder builder =
                    (MessageReqResp.ResponsePullChatroomMessage
                        .Builder) request.getResp();

                MessageReqResp.ResponsePullChatroomMessage resp =
                    builder.build();

                Common.Result result = resp.getRet();

                if (result == null) {
                    scheduleSync(retryDelay);
                    return;
                }

                Logs.i(TAG,
                    "syncChatRoomMsg() rCode=" + result.getRcode());

                switch (result.getRcode()) {
                    case 0:
                        // startNum has to be set before convertPackedMsgs, because the filter
                        // drops every pack at or below it. Example: rangeStart 100 with packs 99,
                        // 100 and 101 keeps only 101, and recorded serials up to 100 are cleared
                        // first.
                        startNum = builder.getRangeStart();
                        Logs.d(TAG,
                            "syncChatRoomMsg() rangeStart="
                                + startNum);

                        // 组装消息并通知界面
                        List<IMessage> msgs = convertPackedMsgs(
                            builder.getPackedMsgsList());
                        postNewMessages(msgs);
                        break;
                    // Code 1 delivers nothing and leaves startNum unchanged, but still follows the
                    // server's next-task timing.
                    case 1:
                        break;
                    default:
                        // Any other code skips scheduleNextTask and retries after retryDelay.
                        scheduleSync(retryDelay);
                        return;
                }

                scheduleNextTask(builder);
            }
        });
    }

    /**
     * Arms the pull timer, or moves an existing timer to a new delay. A call with the delay
     * already in force returns early, so a running countdown is not restarted. An empty
     * chatRoomId, as after reset(), blocks scheduling entirely.
     */
    private void scheduleSync(final long delay) {
        if (timerBomb != null && delay == this.delay) {
            Logs
                .w(TAG, "the delay time unchanged, does not need to be reset. time=" + delay);
            return;
        }

        if (TextUtils.isEmpty(chatRoomId)) {
            Logs.w(TAG, "mChatRoomId is empty");
            return;
        }

        // The executor calls pullMessages again, which closes the loop; at most one TimerBomb
        // exists at a time.
        if (timerBomb == null) {
            timerBomb = new TimerBomb(
                new TimerBombExecutor() {
                    @Override
                    public void execute() {
                        pullMessages();
                    }
                },
                delay);
            Logs.d(TAG, "create TimerBomb, delay=" + delay);
        } else {
            timerBomb.resetDelayed(delay);
            Logs.d(TAG, "reset delay, delay=" + delay);
        }

        this.delay = delay;
    }

    private void scheduleNextTask(MessageReqResp.ResponsePullChatroomMessage
        .Builder builder) {
        // 有nextTask时按服务端下发的间隔拉取(为0时间隔500ms), 否则按retryDelay拉取
        long delay;
        // Examples: no next task gives 10000; a next task with delay 0 gives 500; a next task with
        // delay 3000 gives 3000.
        if (!builder.hasNextTask()) {
            delay = retryDelay;
        } else {
            Common.NextTask nextTask = builder.getNextTask();
            if (nextTask.getDelay() == 0) {
                delay = 500;
            } else {
                delay = nextTask.getDelay();
            }
            Logs.d(TAG, "has next task");
        }
        Logs.i(TAG, "syncMsg() doNextTask delay=" + delay);

        scheduleSync(delay);
    }

    /**
     * Only IM5Message carries a local id, so other IMessage types are not recorded. The id is
     * added first and the oldest is dropped once the size reaches maxRecentMsgCount: the 500th add
     * brings the queue to 500 and the poll brings it back to 499.
     */
    private void recordLocalMsgId(IMessage msg) {
        if (msg == null || !(msg instanceof IM5Message)) {
            return;
        }

        recentLocalMsgIds.add(((IM5Message) msg).getLocalMsgId());
        if (recentLocalMsgIds.size() >= maxRecentMsgCount) {
            recentLocalMsgIds.poll();
            Logs.w(TAG, "More than most capacity, poll");
        }
    }

    /**
     * Runs the callback on the main thread through a one-shot Observable whose null result is
     * ignored; a null callback makes the call a no-op.
     */
    private void notifyFail(final CommCallback callback, final int errType,
        final int errCode, final String errMsg) {
        if (callback == null) {
            return;
        }
        Observable.create(new Producer<Boolean>() {
            @Override
            public Boolean process() {
                callback.onFail(errType, errCode, errMsg);
                return null;
            }
        }).subscribeOn(Schedulers.mainThread()).exec();
    }

    /**
     * Same main-thread hand-off as notifyFail, for the success case.
     */
    private void notifySuccess(final CommCallback callback) {
        if (callback == null) {
            return;
        }
        Observable.create(new Producer<Boolean>() {
            @Override
            public Boolean process() {
                callback.onSuccess();
                return null;
            }
        }).subscribeOn(Schedulers.mainThread()).exec();
    }

    /**
     * Posts EVENT_HAS_NEW_MSG on the main thread. A null list posts nothing, but a list left empty
     * by filtering is still posted.
     */
    private void postNewMessages(final List<IMessage> messages) {
        if (messages == null) {
            return;
        }

        Observable.create(new Producer<Boolean>() {
            @Override
            public Boolean process() {

                IM5EventBus.getInstance().post(new IM5Event(
                    IM5EventType.EVENT_HAS_NEW_MSG, messages));
                return true;
            }
        })
            .subscribeOn(Schedulers.mainThread()).exec();
    }

    /*-------------- task begin ---------------------*/
    private IM5TaskWrapper createJoinTask(String chatRoomId) {
        // Builds the join request with the shared short-link settings and a 60000 timeout, and
        // registers it in pendingTasks so the end handler and reset() can find it.
        IM5TaskWrapper t =
            new IM5TaskWrapper(
                ConversationReqResp.RequestJoinChatroom.newBuilder(),
                ConversationReqResp.ResponseJoinChatroom.newBuilder());

        ConversationReqResp.RequestJoinChatroom.Builder request =
            ((ConversationReqResp.RequestJoinChatroom.Builder)
                t.setCmdId(137)
                    .setCgiUri(ServerConfig.CGI_JOIN_CHATROOM)
                    .setChannelType(IM5ChanneType.SHORT_LINK)
                    .setTimeout(60000)
                    .setUrl(ServerConfig.getHosts(), ServerConfig.CGI_JOIN_CHATROOM)
                    .getRequestBuilder());

        request.setHead(Header.getHead()).setRoomId(chatRoomId);

        pendingTasks.add(t);
        return t;
    }

    private IM5TaskWrapper createHistoryTask(String chatRoomId,

        long pageNum, int num) {

        // The page number taken from the anchor message goes out as the request's seq, and num as
        // the history count.
        IM5TaskWrapper t =
            new IM5TaskWrapper(
                MessageReqResp.RequestChatRoomHistoryMsg.newBuilder(),
                MessageReqResp.ResponseChatRoomHistoryMsg.newBuilder());

        MessageReqResp.RequestChatRoomHistoryMsg.Builder request =
            ((MessageReqResp.RequestChatRoomHistoryMsg.Builder)
                t.setCmdId(75)
                    .setCgiUri(ServerConfig.CGI_CHATROOM_HISTORY)
                    .setChannelType(IM5ChanneType.SHORT_LINK)
                    .setTimeout(60000)
                    .setUrl(ServerConfig.getHosts(), ServerConfig.CGI_CHATROOM_HISTORY)
                    .getRequestBuilder());

        request.setHead(Header.getHead())
            .setRoomId(chatRoomId)
            .setHistoryCount(num)
            .setSeq(pageNum);

        return t;
    }

    private IM5TaskWrapper createQuitTask(String chatRoomId) {
        IM5TaskWrapper t =
            new IM5TaskWrapper(
                ConversationReqResp.RequestQuitChatroom.newBuilder(),
                ConversationReqResp.ResponseQuitChatroom.newBuilder());

        ConversationReqResp.RequestQuitChatroom.Builder request =
            ((ConversationReqResp.RequestQuitChatroom.Builder)
                t.setCmdId(138)
                    .setCgiUri(ServerConfig.CGI_QUIT_CHATROOM)
                    .setChannelType(IM5ChanneType.SHORT_LINK)
                    .setTimeout(60000)
                    .setUrl(ServerConfig.getHosts(), ServerConfig.CGI_QUIT_CHATROOM)
                    .getRequestBuilder());

        request.setHead(Header.getHead()).setRoomId(chatRoomId);

        return t;
    }

    private IM5TaskWrapper buildSyncTask() {

        // Ranges are computed from serialNumbers on every call but are only sent once startNum is
        // known; until then the request carries historyCount instead.
        List range =
            IM5ServiceProvider.getService(
                IM5MessageService.class)
                .buildRanges(serialNumbers);

        Logs.i(TAG,
            "buildSyncMsgTask() chatRoomId=" + chatRoomId
                + ", startNum=" + startNum
                + ", historyCount=" + historyCount
                + ", range=" + new Gson().toJson(range));

        IM5TaskWrapper t =
            new IM5TaskWrapper(
                MessageReqResp.RequestPullChatroomMessage.newBuilder(),
                MessageReqResp.ResponsePullChatroomMessage.newBuilder());

        t.setCmdId(139)
            .setCgiUri(ServerConfig.CGI_PULL_CHATROOM_MSG)
            .setChannelType(IM5ChanneType.SHORT_LINK)
            .setTimeout(60000)
            .setUrl(ServerConfig.getHosts(), ServerConfig.CGI_PULL_CHATROOM_MSG);

        // startNum stays at -1 until the first successful pull sets it from rangeStart; reset()
        // puts it back to -1, so the next join again asks for history by count.
        if (startNum < 0) {
            ((MessageReqResp.RequestPullChatroomMessage.Builder) t.getRequestBuilder())
                .setHead(Header.getHead())
                .setRoomId(chatRoomId)
                .setHistoryCount(historyCount);
        } else {
            ((MessageReqResp.RequestPullChatroomMessage.Builder) t.getRequestBuilder())
                .setHead(Header.getHead())
                .setRoomId(chatRoomId)
                .setRangeStart(startNum)
                .addAllRanges(range);
        }

        // Registered so the end handler's removeTask2 and cancelAllTasks in reset() can reach it.
        pendingTasks.add(t);
        return t;
    }

    /**
     * Removes the first tracked task whose id matches. An id that is not tracked, such as one
     * already cleared by reset(), leaves the queue unchanged.
     */
    private void removeTask2(int taskId) {
        for (IM5TaskWrapper t : pendingTasks) {
            if (t.getTaskId() != taskId) {
                continue;
            }

            boolean isSuc = pendingTasks.remove(t);
            Logs.d(TAG,
                "removeTask() task remove " + isSuc + ", taskId="
                    + t.getTaskId());
            break;
        }
    }

    /**
     * Cancels each tracked task through TaskUtils, then empties the queue.
     */
    private void cancelAllTasks() {
        for (IM5TaskWrapper task : pendingTasks) {
            TaskUtils.cancelTask(task);
            Logs.d(TAG, "cancelAllTask() taskId=" + task.getTaskId());
        }
        pendingTasks.clear();
    }

    /**
     * Relies on serialNumbers being ascending: it drops leading entries at or below startNum and
     * stops at the first larger one. Removing inside the loop works because CopyOnWriteArrayList
     * iterates over a snapshot. Example: [5, 8, 12] with startNum 8 leaves [12].
     */
    private void removeUselessSerialNumbers() {
        for (Long serialNumber : serialNumbers) {
            if (serialNumber > startNum) {
                break;
            }
            serialNumbers.remove(serialNumber);
            Logs.d(TAG,
                "removeUselessNum() remove " + serialNumber
                    + ", mStartNum=" + startNum);
        }
    }

    /*-------------- task end -----------------*/

    /**
     * 过滤掉已经收到过的消息, 不再抛到UI层
     *
     * @param pullMsgs
     * @param isForce 当为true时, 不按startNum过滤
     */
    private List<Message.PackedMsgs> filterPackedMsgs(
        List<Message.PackedMsgs> pullMsgs, boolean isForce) {

        // A null pack list stays null, and no message post follows.
        if (pullMsgs == null) {
            return null;
        }

        // 过滤掉本地已经收到过的消息
        removeUselessSerialNumbers();
        List<Message.PackedMsgs> packedMsgs = filterBySerialNumber(pullMsgs, isForce);
        return packedMsgs;
    }

    /**
     * 基于 serailNum 大小过滤: 通过startNum过滤
     * <p>
     * 1. 如果serialnum不大于startNum, 直接过滤掉 2. 如果队列已满, 把startNum移到第二个serialnum(去掉第一个serialnum) 3.
     * 把收到的消息进行保存
     */
    private List<Message.PackedMsgs> filterBySerialNumber(
        List<Message.PackedMsgs> pullMsgs, boolean isForce) {
        // Collects the packs that pass, in their received order, while recording their serials.
        List<Message.PackedMsgs> packedMsgs = new ArrayList<>();
        for (Message.PackedMsgs item : pullMsgs) {
            long seqNum = item.getSerialNumber();

            // isForce为true时不检查startNum
            if (!isForce) {
                // 如果接收到的比当前小, 直接抛弃, 说明是过时的
                if (seqNum <= startNum) {
                    Logs.w(TAG, "the serialNum is overdue");
                    continue;
                }
            }

            // 如果达到了list的上限, 就把startNum设为第二个值, 然后把第一个值删除
            if (serialNumbers.size() >= maxSerialNumberCount) {
                // The list holds 200 entries here, so startNum jumps to the second-smallest serial
                // and the smallest is removed. This raises the floor, and later packs in the same
                // batch at or below it are dropped unless isForce is set. Example: a full list
                // starting [10, 11, ...] sets startNum to 11 and loses 10.
                startNum = serialNumbers.get(1);
                long lastSeq = serialNumbers.remove(0);
                Logs.d(TAG, "over the limit size, remove item=" + lastSeq);
            }
            // 添加收到的serialNum
            serialNumbers.addIfAbsent(seqNum);
            packedMsgs.add(item);
        }
        // Sorts the whole list ascending by Long's natural order and writes it back, because
        // serials appended in this pass may be smaller than earlier entries.
        List list = Arrays.asList(serialNumbers.toArray());
        Collections.sort(list);
        serialNumbers.clear();
        serialNumbers.addAll(list);
        return packedMsgs;
    }

    /**
     * 把消息包转成消息, 过滤掉本地刚发送过的消息
     *
     * @param packedMsgs message List
     * @return Message List
     */
    private List<IMessage> buildMessages(List<Message.PackedMsgs> packedMsgs) {
        if (packedMsgs == null) {
            return null;
        }
        Logs.d(TAG,
            "handleMsg() msgList.size()=" + packedMsgs.size());
        List<IMessage> messages = new ArrayList<>();

        // Drops any built message whose local id was recorded by recordLocalMsgId, so a message
        // sent through this service is not posted again; a message without a local id always
        // passes.
        List iM5Msgs = IM5MsgUtils.buildIMessage(packedMsgs);
        // A null result from buildIMessage counts as zero messages.
        for (int i = 0; i < (iM5Msgs == null ? 0 : iM5Msgs.size()); i++) {
            IM5Message msg = (IM5Message) iM5Msgs.get(i);
            if (msg != null && !TextUtils.isEmpty(msg.getLocalMsgId())
                && recentLocalMsgIds.contains(msg.getLocalMsgId())) {
                Logs.w(TAG,
                    "remove msg.content="
                        + new Gson().toJson(msg.getContent()));
            } else {
                messages.add(msg);
            }
        }

        Logs.i(TAG,
            "handleMsg() messages=" + new Gson().toJson(messages));
        return messages;
    }

    /**
     * @param packedMsgs message List
     * @return Message List
     */
    private List<IMessage> convertPackedMsgs(
        List<Message.PackedMsgs> packedMsgs) {
        // The pull and push paths use the non-forced filter, so packs at or below startNum are
        // dropped.
        return convertPackedMsgs(packedMsgs, false);
    }

    private List<IMessage> convertPackedMsgs(
        List<Message.PackedMsgs> packedMsgs,
        boolean isForce) {
        // Null in gives null out; otherwise the packs are filtered by serial first and then turned
        // into messages.
        if (packedMsgs == null) {
            return null;
        }

        List<Message.PackedMsgs> filterPackedMsgs = filterPackedMsgs(
            packedMsgs, isForce);
        return buildMessages(filterPackedMsgs);
    }
    /*----------------- private  end ------------------*/

    @Override
    public void sendMessage(final IMessage message,
        final MessageCallback callback) {
        // Sends with interval 0 through sendMessage2.
        sendMessage2(message, 0, callback);
    }

    @Override
    public void sendMediaMessage(final IMessage message,
        final MediaMessageCallback callback) {
        // Preparing, sending and recording the local id run on the media thread, and the recorded
        // id makes a later pulled or pushed copy with the same id get dropped. The prepared
        // message then reaches onAttached and an EVENT_SEND_MSG_ATTACH post on the main thread.
        Observable.create(new Producer<IMessage>() {
            @Override
            public IMessage process() {
                IM5ServiceProvider.getService(
                    IM5MessageService.class)
                    .prepareMessage(message);
                IM5ServiceProvider.getService(
                    IM5MessageService.class)
                    .sendMediaMessage(message, callback);
                recordLocalMsgId(message); // record
                IM5MsgUtils.showLog(TAG, "sendMediaMessage()", message);
                return message;
            }
        }).subscribeOn(Schedulers.mediaThread()).observeOn(Schedulers.mainThread()).subscribe(new ResultObserver<IMessage>() {
            @Override
            public void onResult(IMessage message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
                // 通知UI界面重新刷新消息状态
                IM5EventBus.getInstance().post(
                    new IM5Event(IM5EventType.EVENT_SEND_MSG_ATTACH,
                        message));
            }
        });
    }

    @Override
    public void resendMessage(final long msgId, final MessageCallback callback) {
        // Resending is not supported here: a non-null callback gets error type 3 and code -9996 at
        // once, on the calling thread.
        if (callback != null) {
            callback.onError(null, 3, -9996,
                "chat room not support resendMessage");
        }
    }

    public void getChatRoomHistory(final String chatRoomId,
        final IMessage msg, final int count,
        final ChatRoomCallback callback) {

        // The anchor message supplies the page number; without one, the callback gets code -9998
        // synchronously.
        if (msg == null) {
            Logs.w(TAG,
                "getChatRoomHistory() message is null."
                    + " chatRoomId=" + chatRoomId + ", count=" + count);
            if (callback != null) {
                callback.onError(3, -9998, "message is null");
            }
            return;
        }

        // The anchor has to be an IM5Message, because its package number is sent as the request's
        // seq.
        IM5Message iM5Message = (IM5Message) msg;

        Logs.w(TAG,
            "getChatRoomHistory() chatRoomId=" + chatRoomId + ", count=" + count
                + ", pageNum=" + iM5Message.getPackageNum());

        // The history task is not tracked in pendingTasks, so reset() does not cancel it and the
        // end handler does not call removeTask2.
        IM5TaskWrapper t = (IM5TaskWrapper)
            createHistoryTask(chatRoomId, iM5Message.getPackageNum(), count);

        TaskUtils.startTask(t, new OnTaskEnd() {

            @Override
            public int buf2resp(MessageLite.Builder data) {
                if (data == null) {
                    return -1;
                }

                MessageReqResp.ResponseChatRoomHistoryMsg resp =
                    ((MessageReqResp.ResponseChatRoomHistoryMsg.Builder)
                        data).build();
                Common.Result result = resp.getRet();
                if (result != null) {
                    return result.getRcode();
                }
                return -1;
            }

            @Override
            public void end(int taskId, int errType, int errCode,
                String errMsg,
                AbstractTaskWrapper request) {

                MessageReqResp.ResponseChatRoomHistoryMsg.Builder resp =
                    (MessageReqResp.ResponseChatRoomHistoryMsg.Builder)
                        request.getResp();
                // A missing body is reported as code -9997, and notifyHistory routes any code
                // other than 0 or 1 to onError.
                if (resp == null) {
                    Logs.i(TAG, "getChatRoomHistory() errType=" + errType
                        + ", errCode=" + errCode);
                    notifyHistory(null,
                        3,
                        -9997,
                        "not result",
                        false,
                        callback);
                    return;
                }
                // -9997 also stands for a missing result, which then falls to the default branch.
                int rCode = -9997;
                if (resp.getRet() != null) {
                    rCode = resp.getRet().getRcode();
                }

                Logs.i(TAG, "getChatRoomHistory() errType=" + errType
                    + ", errCode=" + errCode
                    + ", rCode=" + rCode);

                // 组装消息
                List<IMessage> messages = convertPackedMsgs(resp.getPackedMsgsList(), true);
                // The packs were converted before the code is checked and with isForce set, so
                // history at or below startNum is kept. Their serials are still recorded and can
                // raise startNum through the overflow step.
                boolean isEnd = false;
                // Codes 0 and 1 deliver the page with the server's isEnd; any other code reports
                // errMsg with no messages and isEnd true.
                switch (rCode) {
                    case 0:
                    case 1:
                        isEnd = resp.getIsEnd();

                        notifyHistory(messages,
                            errType, rCode, "", isEnd, callback);
                        break;
                    default:
                        notifyHistory(null,
                            errType,
                            rCode,
                            errMsg,
                            true,
                            callback);
                        break;
                }
            }
        });
    }

    private void notifyHistory(final List<IMessage> messages, final int errType,
        final int rCode, final String errMsg, final boolean isEnd,
        final ChatRoomCallback callback) {
        // Runs on the main thread: rcode 0 or 1 goes to onEvent with the messages and isEnd, and
        // any other code goes to onError. A null callback is skipped inside each branch.
        Observable.create(new Producer<Boolean>() {
            @Override
            public Boolean process() {
                switch (rCode) {
                    case 0:
                    case 1:
                        if (callback != null) {
                            callback.onEvent(messages, isEnd);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onError(errType, rCode, errMsg);
                        }
                        break;
                }
                return null;
            }
        }).subscribeOn(Schedulers.mainThread()).exec();
    }

    @Override
    public void insertIncomingMessage(String sessionId, IMessage msg,
        long baseSeq, IM5Observer<IMessage> observer) {
        // Not supported in a chat room; the observer gets error type 3 and code -9996.
        if (observer != null) {
            observer.onError(3, -9996,
                "chat room not support insertIncomingMessage");
        }
    }

    @Override
    public void insertOutgoingMessage(String sessionId,
        MessageStatus localState,
        IMessage msg, long logSeq, IM5Observer<IMessage> observer) {
        // Not supported in a chat room; the observer gets error type 3 and code -9996.
        if (observer != null) {
            observer.onError(3, -9996,
                "chat room not support insertOutgoingMessage");
        }
    }

    /**
     * 发送消息到服务器
     */
    @Override
    public void sendMessage2(final IMessage msg, final int interval,
        final MessageCallback callback) {
        // Same flow as sendMediaMessage, but it runs on the message thread and sends through
        // IM5MessageService.sendMessage.
        Observable.create(new Producer<IMessage>() {
            @Override
            public IMessage process() {
                IM5ServiceProvider.getService(
                    IM5MessageService.class)
                    .prepareMessage(msg);
                IM5ServiceProvider.getService(
                    IM5MessageService.class)
                    .sendMessage(msg, callback);
                recordLocalMsgId(msg); // record
                IM5MsgUtils.showLog(TAG, "sendMessage()", msg);
                return msg;
            }
        }).subscribeOn(Schedulers.messageThread()).observeOn(Schedulers.mainThread()).subscribe(new ResultObserver<IMessage>() {
            @Override
            public void onResult(IMessage message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
                // 通知UI界面重新刷新消息状态
                IM5EventBus.getInstance().post(
                    new IM5Event(IM5EventType.EVENT_SEND_MSG_ATTACH,
                        message));
            }
        });
    }

    public void handlePushMessage(byte[] pushData) {
        // Null or empty payloads are ignored before parsing.
        if (pushData == null || pushData.length <= 0) {
            Logs.w(TAG, "receive message is empty");
            return;
        }
        try {
            MessageReqResp.PushChatroomMsgsNotify pullmMsg = MessageReqResp.PushChatroomMsgsNotify
                .parseFrom(pushData);
            // Only a room id that is present and different from chatRoomId rejects the push; a
            // push with no room id is accepted for the current room.
            if (pullmMsg == null || (pullmMsg.hasRoomId() && !pullmMsg.getRoomId()
                .equals(chatRoomId))) {
                Logs.w(TAG,
                    "pushChatroomMsgs is empty or not the same chat room");
                return;
            }

            List<Message.PackedMsgs> packedMsgs = pullmMsg.getPackedMsgsList();
            // Pushes go through the same non-forced filter as pulls, so a pack at or below
            // startNum is dropped and accepted serials join serialNumbers.
            postNewMessages(convertPackedMsgs(packedMsgs));
        } catch (InvalidProtocolBufferException e) {
            // A payload that fails to parse is logged and dropped, and the room state is left
            // untouched.
            Logs.e(TAG, "handlePushMsg()" + " InvalidProtocolBufferException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        // Clears the room state before the base class's own release runs.
        reset();

        super.release();
    }

    /**
     * Returns the service to its state before any join. The empty chatRoomId blocks scheduleSync,
     * startNum -1 makes the next sync ask for history by count, and the timer and tracked join and
     * sync tasks are cancelled.
     */
    private void reset() {
        serialNumbers.clear();
        chatRoomId = "";
        startNum = -1;
        historyCount = -1;
        delay = -1;

        if (timerBomb != null) {
            timerBomb.cancel();
            timerBomb = null;
        }

        recentLocalMsgIds.clear();

        cancelAllTasks();
    }

}
