package com.zentezo.im5.netadapter.remote;

import com.dorvinia.lizhifm.itnet2.remote.AbstractTaskWrapper;
import com.google.protobuf.MessageLite;

/**
 * The end of an IM5 task: buf2resp reads the server's code from the decoded response, end gets
 * the outcome (errCode 0 when the server answered with code 0) and the task with its response.
 */
public interface OnTaskEnd {
    int buf2resp(MessageLite.Builder data);

    void end(int taskId, int errType, int errCode, String errMsg, AbstractTaskWrapper request);
}
