/*
 * Asks the server for the final result of an upload, sending its id, its platform and
 * uploadRecord.key as the hash, and acts on the returned rcode: 0 marks success, 1 polls again
 * after the delay the server gives, 2 to 4 report an error and delete the upload, and 5 moves the
 * upload to platform 1 and queues it first. A poll runs when the retry timer fires or, sooner,
 * when an UploadBase event arrives, but only while queryPending is true. doRequest clears that
 * flag under the same lock, so only one of the two triggers dispatches. Failed replies retry after
 * 5 s, and every reply ends with callback.onSceneEnd.
 */
package upload.async;

import com.google.protobuf.ByteString;
import com.lizhifm.lkit.protocol.LauUpload;
import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.MultiDispatchState;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import app.upload.event.UploadResultInfo;
import app.common.lib.upload.UploadManager;
import upload.async.request.ThirdUploadResultRequest;
import upload.async.response.ThirdUploadResultResponse;
import upload.async.rpc.ThirdUploadResultTask;
import upload.common.UploadBase;
import upload.report.ErrorFormatter;
import upload.state.UploadRecord;

import sdk.platform.AppContext;
import util.log.Logger2;
import app.core.NetworkUtils;
import app.util.RetryTimer;
import app.lib.base.common.util.Task2;

import net.bravotix.SceneTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Polls the server for a third-party upload result, using uploadRecord.key as the hash. It is
 * registered on the EventBus from construction and unregisters after success, after rcodes 2 to 5,
 * or after four failed responses.
 */
public class QiniuQueryScene extends SceneTask implements ResponseHandle {

    /**
     * Failed replies since the last rcode 0; the fourth one ends the query.
     */
    public int retryCount;
    public final UploadRecord uploadRecord;
    /**
     * True only while a timed wait is armed; set under the lock in onResponse and cleared by
     * doRequest.
     */
    public boolean queryPending = false;
    /**
     * Runs doRequest on the timer's thread while a wait is still pending.
     */
    public RetryTimer timer = new RetryTimer(new Task2() {
        @Override
        public boolean execute() {
            Logger2.log("QiniuQuery trigger");
            // Checking under the lock keeps a timer tick from dispatching after resumeQuery has
            // already done so.
            synchronized (QiniuQueryScene.this) {
                if (queryPending) {
                    doRequest();
                }
            }
            return true;
        }
    }, false);

    public QiniuQueryScene(UploadRecord record) {
        // Registration happens before the fields are set, so events can reach the scene from this
        // point.
        EventBus.getDefault().register(this);
        uploadRecord = record;
        setRequest(new ThirdUploadResultTask());
    }

    /**
     * 收到事件时，如果正在等待轮询，则立即查询
     */
    private synchronized void resumeQuery() {
        // The timer is stopped first so it does not fire a second query for the same wait.
        if (queryPending && timer != null) {
            timer.stop();
            doRequest();
        }
    }

    @Override
    public int doRequest() {
        Logger2.log("QiniuQuery dispatch");
        // Cleared even when the record has no upload and nothing is sent, so later triggers do
        // nothing.
        queryPending = false;//dispatch表示正在进行轮询
        ThirdUploadResultRequest thirdUploadResultRequest = (ThirdUploadResultRequest) request.getRequest();
        if (uploadRecord != null && uploadRecord.upload != null) {
            thirdUploadResultRequest.uploadId = uploadRecord.upload.uploadId;
            thirdUploadResultRequest.platform = uploadRecord.upload.platform;
            // The record's key is sent as the hash.
            thirdUploadResultRequest.hash = uploadRecord.key;
            return dispatch(request, this);
        }
        return -1;
    }

    @Override
    public MultiDispatchState checkSecurity(ITReqResp itReqResp) {
        return MultiDispatchState.EOk;
    }

    @Override
    public int getType() {
        return request.getOP();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadBase uploadRecord) {
        if (uploadRecord != null) {
            Logz.info("QiniuQuery handleQuery");
            resumeQuery();
        }
    }

    @Override
    public void onResponse(int netId,
                           int errType,
                           int errCode,
                           String errMsg,
                           ITReqResp resp) {
        Logger2.logFormat("QiniuQuery "
                + "errType" + "=%s,"
                + "errCode" + "=%s,"
                + "errMsg" + "=%s"
                , errType
                , errCode
                , errMsg);
        final BaseUpload baseUpload = uploadRecord.upload;
        // Replies with errType 0 or 4 and a body are parsed; all others count as failures.
        if ((errType == 0 || errType == 4) && resp != null) {
            LauUpload.ResponseLauQueryThirdUploadResult responseLauQueryThirdUploadResult = ((ThirdUploadResultResponse) resp.getResponse()).response;
            if (responseLauQueryThirdUploadResult != null) {
                int rCode = responseLauQueryThirdUploadResult.getRcode();
                // Every parsed reply is reported as an UploadResultInfo, with id and size 0 when
                // the record has no upload.
                EventBus.getDefault().post(new UploadResultInfo(this.uploadRecord.upload == null ? 0L
                        : this.uploadRecord.upload.uploadId, errType, errCode, rCode, responseLauQueryThirdUploadResult.getCost(), errMsg,
                        this.uploadRecord.upload ==
                                null ? 0L :
                                this.uploadRecord.upload.size));

                Logger2.logFormat("QiniuQuery rcode=%s", rCode);
                switch (rCode) {
                    case 0:// 成功
                        ByteString extra = responseLauQueryThirdUploadResult.getExtra();
                        retryCount = 0;
                        onUploadSuccess(baseUpload, extra);
                        EventBus.getDefault().unregister(this);
                        if (UploadManager.storageListener != null) {
                            UploadManager.storageListener.onUploadDeleted(baseUpload);
                        }
                        Logz.tag("AsyncUpload").verbose("QiniuQuery rcode = 0, onComplete upload = " + baseUpload);
                        break;
                    case 1://继续轮询
                        synchronized (this) {
                            queryPending = true;
                            // The delay is in seconds, so a delay of 3 waits 3000 ms.
                            timer.start(responseLauQueryThirdUploadResult.getDelay() * 1000);//s转换成ms
                        }
                        baseUpload.checkUpload();
                        if (UploadManager.storageListener != null) {
                            UploadManager.storageListener.onUploadQueued(baseUpload);
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:// 查询失败
                        // Rcodes 2 to 4 end the query without retry and report the error as not
                        // caused by the network.
                        if (UploadManager.storageListener != null && baseUpload != null) {
                            UploadManager.storageListener.onUploadError(baseUpload, false, ErrorFormatter.formatError(errType, errCode, errMsg));
                            UploadManager.storageListener.onUploadDeleted(baseUpload);
                        }
                        if (baseUpload != null) {
                            baseUpload.deleteUpload();
                        }
                        EventBus.getDefault().unregister(this);
                        break;
                    case 5://切换平台重新上传
                        // Only an upload not already on platform 1 is reset to offset 0 and moved
                        // to the front of the queue; polling stops either way.
                        if (baseUpload.platform != 1L) {
                            Logz.tag("AsyncUpload").verbose("QiniuQuery Change Nimbus Upload");
                            baseUpload.platform = 1L;
                            baseUpload.uploadStatus = 0;
                            baseUpload.currentSize = 0;
                            baseUpload.replaceUpload();
                            UploadManager.getInstance().removeUpload(baseUpload);
                            UploadManager.getInstance().addUploadFirst(baseUpload, false);
                            if (UploadManager.storageListener != null) {
                                UploadManager.storageListener.onUploadSwitched(baseUpload, 1, true);
                            }
                        }
                        EventBus.getDefault().unregister(this);
                        break;
                    default:
                        break;
                }
            } else {
                // A reply without a body is reported with rcode -1, and no new poll is armed.
                EventBus.getDefault().post(new UploadResultInfo(this.uploadRecord.upload == null ? 0L
                        : this.uploadRecord.upload.uploadId, errType, errCode, -1, 0, errMsg,
                        this.uploadRecord.upload ==
                                null ? 0L :
                                this.uploadRecord.upload.size));
            }
        } else {
            EventBus.getDefault().post(new UploadResultInfo(this.uploadRecord.upload == null ? 0L
                    : this.uploadRecord.upload.uploadId, errType, errCode, -1, 0, errMsg,
                    this.uploadRecord.upload ==
                            null ? 0L :
                            this.uploadRecord.upload.size));
            ++retryCount;
            if (retryCount > 3) {//重试超过3次，放弃
                if (UploadManager.storageListener != null && baseUpload != null) {
                    // The result of NetworkUtils.checkNetwork is passed as the error's network
                    // flag.
                    UploadManager.storageListener.onUploadError(baseUpload, NetworkUtils.checkNetwork(AppContext.getContext()), ErrorFormatter.formatError(errType, errCode, errMsg));
                    UploadManager.storageListener.onUploadDeleted(baseUpload);
                }
                if (baseUpload != null) {
                    baseUpload.deleteUpload();
                }
                EventBus.getDefault().unregister(this);
            } else {
                Logger2.logFormat("QiniuUploadManager ITRequestQueryThirdUploadResultScene onresponse net error mRetryTimes =%s", retryCount);
                synchronized (this) {
                    queryPending = true;
                    timer.start(5 * 1000);//5s后重试
                }
                if (UploadManager.storageListener != null) {
                    // The listener gets the current retry count.
                    UploadManager.storageListener.onUploadSwitched(baseUpload, retryCount, false);
                }
            }
        }
        // Runs after every reply, including those that arm another poll.
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }

    @Override
    public int getMaxRetry() {
        // The limit this scene applies itself is the retryCount check in onResponse.
        return Integer.MAX_VALUE;
    }

    /**
     * The parameter is a BaseUpload despite its name; success is stored before the listener gets
     * the server's extra bytes.
     */
    private void onUploadSuccess(final BaseUpload uploadRecord, ByteString extra) {
        Logger2.logFormat("Qiniu UploadSuccess"
                + "  UploadId" + " =%s "
                , uploadRecord.uploadId);

        uploadRecord.successUpload();
        if (UploadManager.storageListener != null) {
            UploadManager.storageListener.onUploadStopped(uploadRecord);
            UploadManager.storageListener.onUploadChunk(uploadRecord, extra);
        }
    }
}
