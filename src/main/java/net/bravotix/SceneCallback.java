package net.bravotix;

import com.google.protobuf.GeneratedMessageLite;

/**
 * 业务场景任务完成时的回调
 */
@Deprecated
public interface SceneCallback<T extends GeneratedMessageLite> {

    /**
     * 当某个业务请求任务完成时回调
     *
     * @param errType 错误类型
     * @param errCode 错误码
     * @param msg 错误说明消息
     * @param task 对应的请求任务
     */
    public void onSceneEnd(int errType, int errCode, String msg, SceneTask<T> task);
}
