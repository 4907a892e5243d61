/*
 * Base for a business request that sends an ITReqResp through ITNetSvcProxy and forwards the
 * network result to a SceneCallback. start stores the callback and calls the subclass's doRequest,
 * which is expected to call dispatch. dispatch limits how many sends are allowed, replaces any
 * earlier network task and wraps the new one in a NetTaskWrapper. Subclasses tune the timeout,
 * send count and security checks by overriding the getters. dispatch, cancel and stop share the
 * network task, the cancelled flag and the remaining count.
 */
package net.bravotix;

import com.google.protobuf.GeneratedMessageLite;
import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.MultiDispatchState;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;

import sdk.platform.base.util.common.Clock;

/**
 * 业务场景任务模板【废弃】
 *
 * <p>
 * 封装了一次业务请求所需的配置：
 * <ul>
 *     <li>网络请求的超时、派发次数限制</li>
 *     <li>安全校验</li>
 *     <li>收到结果后回调</li>
 * </ul>
 */
@Deprecated
public abstract class SceneTask<T extends GeneratedMessageLite> implements ResponseHandle {

    /** 实际网络发送任务 */
    public NetTaskWrapper netTask;

    /** 业务处理回调 */
    public SceneCallback<T> callback;

    /** 请求任务 */
    public RequestResponse<T> request;

    /** 是否已取消 */
    public boolean cancelled = false;

    /** 任务创建时间 */
    public long startTime = Clock.now();

    /** 剩余可派发次数，初始为 -99 表示未初始化，首次派发时设定为 maxRetry */
    public int remaining = -99;

    /**
     * 默认最大派发次数为 1
     */
    public int getMaxRetry() {
        return 1;
    }

    /**
     * 任务执行超时时间（毫秒）
     *
     * @return 默认 60 秒
     */
    public long getTimeout() {
        return 60 * 1000;
    }

    /**
     * 任务优先级
     */
    public int getPriority() {
        return 0;
    }

    /**
     * 此任务是否需要登录认证
     */
    public boolean needsAuth() {
        return true;
    }

    /**
     * 是否可重试（默认允许）
     */
    public boolean isRetryable() {
        return true;
    }

    /**
     * 判断是否可与另一个任务合并
     */
    public boolean canMerge(SceneTask other) {
        return false;
    }

    /**
     * 获取业务类型
     */
    public abstract int getType();

    // --------------------- 生命周期控制相关逻辑 ---------------------

    /**
     * 是否已耗尽派发次数
     */
    public boolean isExhausted() {
        return remaining <= 0;
    }

    /**
     * 启动请求任务，设置回调与参数
     *
     * @param dispatcher 调度器（本废弃类未用到）
     * @param callback   回调接口
     */
    public int start(Object dispatcher, SceneCallback<T> callback) {
        this.callback = callback;
        return doRequest(); // 映射到子类具体实现
    }

    /**
     * 执行请求发送逻辑（子类实现）
     */
    public abstract int doRequest();

    /**
     * 实际发送网络请求并监听结果（网络调度入口）
     *
     * @param request   请求包
     * @param responseHandle 响应回调处理器
     * @return 0 表示发送成功，-1 表示失败
     */
    public int dispatch(ITReqResp request, ResponseHandle responseHandle) {
        // A request passed in is adopted only when none was set earlier.
        if (this.request == null && request instanceof RequestResponse) {
            this.request = (RequestResponse) request;
        }

        // 首次初始化剩余派发次数
        if (remaining == -99) {
            // Set here rather than at construction because getMaxRetry is overridable; with the
            // default 1, the first dispatch sends and leaves 0, so a second dispatch returns -1.
            remaining = getMaxRetry();
        }

        long timeout = getTimeout();
        int maxRetry = getMaxRetry();

        // 执行安全策略检测
        if (maxRetry > 1) {
            NetTaskWrapper.log.info("initilized security limit count={}", remaining);
            // Security checking runs only when more than one send is allowed, and each EFailed
            // result spends one send without sending; with maxRetry 3, two failures leave one
            // send.
            switch (checkSecurity(request)) {
                case EFailed:
                    NetTaskWrapper.log.info("scene security verification not passed, type={}, uri={}", request.getOP(), request.getUri());
                    remaining--;
                    return -1;
                default:
                    break;
            }
        }

        if (isExhausted()) {
            NetTaskWrapper.log.info("dispatch failed, scene limited for security, current limit={}", getMaxRetry());
            return -1;
        }

        // 执行发送，减一次派发次数
        remaining--;

        // cancel sets cancelled to true, so the flag is reset afterwards; otherwise a later cancel
        // would skip cancelling the new task in the service.
        cancel(); // 确保无旧任务重复
        cancelled = false;

        NetTaskWrapper task = new NetTaskWrapper(request, responseHandle);
        netTask = task;
        // The timeout is narrowed to int; it is 60000 ms by default.
        task.setTimeout((int) timeout)
                .setOP(request.getOP())
                .setNeedAuth(request != null && request.reqRespFlag() == 0);

        // Any exception from send is reported as -1, but the send count has already been spent.
        try {
            ITNetSvcProxy.INSTANCE.send(task);
            return 0;
        } catch (Exception ex) {
            // 发送异常
            return -1;
        }
    }

    /**
     * 更新请求体内容（不会发送）
     */
    public void setRequest(RequestResponse request) {
        this.request = request;
    }

    /**
     * 获取当前请求体
     */
    public RequestResponse<T> getRequest() {
        return this.request;
    }

    /**
     * 默认安全检测（不做限制）
     */
    public MultiDispatchState checkSecurity(ITReqResp request) {
        return MultiDispatchState.EUnchecked;
    }

    /**
     * 取消当前网络请求
     */
    public void cancel() {
        NetTaskWrapper task = netTask;
        netTask = null;
        // A task already cancelled or stopped is not cancelled again in the service.
        if (task != null && !cancelled) {
            task.clearRefs();
            ITNetSvcProxy.INSTANCE.cancel(task);
        }
        cancelled = true;
    }

    /**
     * 停止任务，释放内部引用（但不真正取消网络请求）
     */
    public void stop() {
        NetTaskWrapper task = netTask;
        netTask = null;
        // Clearing the wrapper's references means its onTaskEnd finds no handler, so no callback
        // follows, while the network request itself keeps running.
        if (task != null) {
            task.clearRefs();
        }
        cancelled = true;
    }

    /**
     * 网络响应回调（由框架回调）
     */
    @Override
    public void onResponse(int taskId, int errType, int errCode, String msg, ITReqResp resp) {
        // start must have run before a response arrives, since callback is only assigned there.
        callback.onSceneEnd(errType, errCode, msg, this);
    }
}
