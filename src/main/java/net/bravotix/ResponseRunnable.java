/*
 * Defers a ResponseHandle callback to another thread: NetTaskWrapper.onTaskEnd builds one, and run
 * forwards its values to NetTaskWrapper.deliverResponse.
 */
package net.bravotix;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

/**
 * <p> 响应结果回调任务类 </p>
 */
public final class ResponseRunnable implements Runnable {

    // 回调监听器
    public final ResponseHandle handle;

    // 回调参数
    public final int errType;
    public final int errCode;
    public final int extra;
    public final ITReqResp resp;

    /**
     * Arguments are stored by position: callers pass the task id, error type and error code, which
     * land in errType, errCode and extra and are passed on in the same order.
     */
    public ResponseRunnable(ResponseHandle handle, int errType, int errCode, int extra, ITReqResp resp) {
        this.handle = handle;
        this.errType = errType;
        this.errCode = errCode;
        this.extra = extra;
        this.resp = resp;
    }

    /**
     * 创建回调任务
     */
    public static Runnable create(ResponseHandle handle, int errType, int errCode, int extra, ITReqResp resp) {
        return new ResponseRunnable(handle, errType, errCode, extra, resp);
    }

    /**
     * 执行任务：调用发送响应结果的方法
     */
    @Override
    public void run() {
        NetTaskWrapper.deliverResponse(handle, errType, errCode, extra, resp);
    }
}
