package com.zentezo.im5.sdk.message;

import com.dorvinia.lizhifm.itnet2.remote.AbstractTaskWrapper;
import com.google.protobuf.MessageLite;
import com.zentezo.im5.netadapter.base.IM5ChanneType;
import com.zentezo.im5.netadapter.remote.OnTaskEnd;
import com.zentezo.im5.proto.Message;
import com.zentezo.im5.proto.MessageReqResp;
import com.zentezo.im5.sdk.base.ServerConfig;
import com.zentezo.im5.sdk.core.Header;
import com.zentezo.im5.sdk.service.BaseService;
import com.zentezo.im5.sdk.task.IM5TaskWrapper;
import com.zentezo.im5.sdk.utils.IM5MsgUtils;
import com.zentezo.im5.sdk.utils.TaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Prepares and sends messages to the IM5 server (op 140), and builds the serial-number ranges a
 * chat room pull asks for.
 */
public class IM5MessageService extends BaseService {
    public static final int OP_SEND_MSG = 140;

    /** Gives the message its local id, time and SENDING state. */
    public void prepareMessage(IMessage message) {
        IM5Message msg = (IM5Message) message;
        msg.setLocalMsgId(UUID.randomUUID().toString());
        msg.setCreateTime(System.currentTimeMillis());
        msg.setStatus(MessageStatus.SENDING);
    }

    public void sendMessage(final IMessage message, final MessageCallback callback) {
        final IM5Message msg = (IM5Message) message;
        IM5TaskWrapper t = new IM5TaskWrapper(MessageReqResp.RequestSendMsg.newBuilder(),
                MessageReqResp.ResponseSendMsg.newBuilder());
        MessageReqResp.RequestSendMsg.Builder request = (MessageReqResp.RequestSendMsg.Builder) t.setCmdId(OP_SEND_MSG)
                .setCgiUri(ServerConfig.CGI_SEND_MSG)
                .setChannelType(IM5ChanneType.SHORT_LINK)
                .setTimeout(60000)
                .setUrl(ServerConfig.getHosts(), ServerConfig.CGI_SEND_MSG)
                .getRequestBuilder();
        request.setHead(Header.getHead())
                .setConvType(msg.getConversationType().ordinal())
                .setMsg(Message.PackedMsgs.newBuilder()
                        .setTargetId(msg.getTargetId())
                        .setMsgType(IM5MsgUtils.typeOf(msg.getContent()))
                        .setContent(msg.getContent().encode())
                        .setLocalMsgId(msg.getLocalMsgId())
                        .setCreateTime(msg.getCreateTime()));
        TaskUtils.startTask(t, new OnTaskEnd() {
            @Override
            public int buf2resp(MessageLite.Builder data) {
                return ((MessageReqResp.ResponseSendMsg.Builder) data).getRet().getRcode();
            }

            @Override
            public void end(int taskId, int errType, int errCode, String errMsg, AbstractTaskWrapper request) {
                IM5TaskWrapper task = (IM5TaskWrapper) request;
                if (errType != 0 || errCode != 0 || task.getResp() == null) {
                    msg.setStatus(MessageStatus.FAILED);
                    if (callback != null) {
                        callback.onError(msg, errType, errCode, errMsg);
                    }
                    return;
                }
                Message.PackedMsgs sent = ((MessageReqResp.ResponseSendMsg.Builder) task.getResp()).getMsg();
                msg.setMsgId(sent.getMsgId());
                msg.setFromId(sent.getFromId());
                msg.setPackageNum(sent.getSerialNumber());
                msg.setStatus(MessageStatus.SUCCESS);
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    public void sendMediaMessage(IMessage message, MediaMessageCallback callback) {
        sendMessage(message, callback);
    }

    /**
     * The serial numbers received so far as [start, end] pairs of consecutive runs, e.g. 3,4,5,9
     * gives 3,5,9,9.
     */
    public List<Long> buildRanges(List<Long> serialNumbers) {
        List<Long> ranges = new ArrayList<>();
        Long start = null;
        Long end = null;
        for (Long n : serialNumbers) {
            if (start != null && n == end + 1) {
                end = n;
                continue;
            }
            if (start != null) {
                ranges.add(start);
                ranges.add(end);
            }
            start = n;
            end = n;
        }
        if (start != null) {
            ranges.add(start);
            ranges.add(end);
        }
        return ranges;
    }
}
