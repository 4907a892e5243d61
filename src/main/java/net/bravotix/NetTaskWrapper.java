/*
 * Bridges one ITReqResp and its ResponseHandle to the network service. req2Buf serializes the
 * request before sending, buf2Resp parses the received bytes into the request's response, and
 * onTaskEnd hands the final result to the handler on the ThreadPool scheduler. Both objects are
 * held only through weak references, so the wrapper does not keep them alive, and any step that
 * finds one collected skips its work. onTaskEnd clears both references once it has run, so later
 * calls see them as gone.
 */
package net.bravotix;

import android.os.RemoteException;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.itnet2.remote.AbstractTaskWrapper;
import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import app.async.thread.pool.ThreadPool;
import androidx.annotation.NonNull;
import net.torranor.NetConfig;
import util.log.Logger2;
import app.sdk.logging.LoggerFactory;

import java.lang.ref.WeakReference;

/**
 * 网络任务包装类
 *
 * <p>
 * 将 {@link ITReqResp}（请求/响应）转换成实际网络任务，处理请求与响应的 Buf 转换。
 */
public class NetTaskWrapper extends AbstractTaskWrapper {

    public static final Logger2 log = LoggerFactory.getLogger(NetTaskWrapper.class);

    /** 请求对象的弱引用 */
    public WeakReference<ITReqResp> respRef;

    /** 响应回调的弱引用 */
    public WeakReference<ResponseHandle> handleRef;

    public NetTaskWrapper(@NonNull ITReqResp request, ResponseHandle handler) {
        this.respRef = new WeakReference<>(request);
        this.handleRef = new WeakReference<>(handler);
    }

    /**
     * 将请求类型的 Buf 数据转换为可读的响应对象
     */
    @Override
    public int buf2Resp(int taskId, byte[] buf, int errType, int errCode) throws RemoteException {
        // -99 stands for a collected request; with NetConfig disabled it collapses to -1.
        int retCode = -99;

        ITReqResp resp = respRef.get();
        log.info("STW.buf2Resp: taskId={};cmdId={}, len={}", taskId, getOp(), buf.length);

        // 如果响应对象存在，读取并解析 Buf
        if (resp != null) {
            retCode = resp.getResponse().read(buf);
        }

        // 根据 NetConfig 开关决定返回码
        if (NetConfig.getEnabled()) {
            return retCode;
        } else {
            // Negative parse results become -1 and all others become 0, so 5 becomes 0 and -99
            // becomes -1.
            return (retCode < 0) ? -1 : 0;
        }
    }

    /**
     * 发送响应结果给调用者
     */
    public static void deliverResponse(final ResponseHandle handle, int taskId, int errType, int errCode, final ITReqResp resp) {
        handle.onResponse(taskId, errType, errCode, "", resp);
    }

    /**
     * 清除请求与响应的弱引用
     */
    public void clearRefs() {
        respRef.clear();
        handleRef.clear();
    }

    /**
     * 请求结束回调，将最终结果派发给原始回调
     */
    @Override
    public void onTaskEnd(int taskId, int errType, int errCode) {
        int op = getOp();
        // A task id of -1 is replaced by the id the wrapper holds itself.
        if (taskId == -1) {
            taskId = getTaskId();
        }

        log.info("STW.onTaskEnd: taskId={};cmdId={}, errType={} errCode={}", taskId, op, errType, errCode);

        // 获取响应回调并派发
        ResponseHandle responseHandle = handleRef.get();
        ITReqResp request = respRef.get();
        if (responseHandle != null) {
            // The request may already be null here; the handler is still notified so the caller
            // learns the outcome.
            Runnable deliverTask = ResponseRunnable.create(responseHandle, taskId, errType, errCode, request);
            NetUtil.runOn(ThreadPool.getScheduler(), deliverTask);
        }

        clearRefs();
    }

    /**
     * 将请求对象转换为二进制数据（发送前序列化）
     */
    @Override
    public byte[] req2Buf(int taskId) throws RemoteException {
        ITReqResp resp = respRef.get();
        byte[] data = (resp != null) ? resp.getRequest().write() : EMPTY_BUF;

        log.info("STW.req2Buf: taskId={};cmdId={}, len={}", taskId, getOp(), data.length);

        return data;
    }

}
