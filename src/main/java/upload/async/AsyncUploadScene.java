/*
 * Uploads a file to the server in chunks, one request per chunk, and sizes each chunk from how
 * long the previous one took. doRequest reads the next chunk at offset, hashes it and dispatches
 * it; onResponse applies the server's offset, length and flag, then schedules the next doRequest
 * on the executor, completes, cancels, fails, or arms the retry timer. Both paths share offset,
 * chunkLength, flag and the timing fields, so a reply is applied before the next dispatch reads
 * them. The complete, cancel and fail paths all go through finishScene, which closes the file,
 * stops the timer and reports onSceneEnd.
 */
package upload.async;

import com.google.protobuf.ByteString;
import com.lizhifm.lkit.protocol.LauUpload;
import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.MultiDispatchState;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import app.upload.event.UploadRecord;
import app.common.lib.upload.UploadManager;
import upload.async.request.AsyncUploadRequest;
import upload.async.response.AsyncUploadResponse;
import upload.async.rpc.AsyncUploadTask;
import upload.common.UploadLog;
import upload.report.ErrorFormatter;

import app.util.FileMd5Util;
import base.utils.IoUtils;
import app.util.RetryTimer;
import app.lib.base.common.util.Task2;

import net.bravotix.SceneTask;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;

public class AsyncUploadScene extends SceneTask implements ResponseHandle {

    /**
     * Runs each follow-up doRequest, after an accepted chunk and when the retry timer fires, so
     * the next chunk is read and dispatched on this executor rather than inside the response or
     * timer callback.
     */
    public final ExecutorService executor;
    public BaseUpload baseUpload;

    public int flag;           //上传标记 0、继续上传 1、上传完成   2、取消上传
    /**
     * Copied from baseUpload at construction; doRequest sends nothing and returns -1 unless it is
     * positive.
     */
    public long uploadId;

    /**
     * Round-trip time of the previous chunk, from dispatch to reply; it is 0 when no reply time
     * was recorded, which leaves chunkLength unchanged.
     */
    public long chunkUploadTime;//毫秒
    /**
     * Time of the last progress report; continueUpload reports at most once per second.
     */
    public long lastProgressTime;

    /**
     * Starts at the 2 KB minimum and is resized by changeChunkLength before each read; retryUpload
     * resets it to the minimum.
     */
    public int chunkLength = minChunkLength;// 上传块的大小,单位是byte
    /**
     * Taken from baseUpload.currentSize so a saved upload resumes where it stopped; advanced only
     * from the server's offset and length in onResponse, and never above baseUpload.size.
     */
    public int offset;                 //上传偏移量(指是已经上传了的字节长度)
    public RandomAccessFile uploadFile;      //需要上传的文件

    /**
     * Set when a chunk is dispatched; paired with responseTime to time the chunk and compute
     * speed.
     */
    public long dispatchStartTime;
    /**
     * Set by continueUpload when a chunk is accepted and cleared to 0 at each dispatch, so the
     * chunk sent after a failed reply is timed as 0.
     */
    public long responseTime;

    /**
     * Set by cancelScene; once true, onResponse drops every reply.
     */
    public boolean cancelled2;
    /**
     * Passed to the listener's onUploadCancelled when the server's flag asks for cancellation.
     */
    public boolean deleteOnCancel;

    /**
     * Failed replies since the last rcode 0; the fourth one ends the upload.
     */
    public int retryCount;

    /**
     * The thresholds form bands on chunkUploadTime: up to 1000 ms doubles the chunk, up to 1300
     * adds 4 KB, up to 1500 subtracts 4 KB, up to 2000 takes three quarters, and anything slower
     * drops to 2 KB; results are capped at 200 KB.
     */
    public static int slowUploadMs = 1500;         //上传耗时不超过这个值时，块大小减去一个步长
    public static int tooSlowUploadMs = 2000;         //超过这个值以后直接等于minChunkLength

    public static int minChunkLength = 2 * 1024;   // 2K，最小的块大小
    public static int chunkStep = 4 * 1024;        // 块大小增减的步长
    public static int maxChunkLength = 200 * 1024; // 200K
    public static int fastUploadMs = 1000;         //上传的毫秒数在这个值以内，块大小翻倍
    public static int mediumUploadMs = 1300;       //上传的毫秒数在这个值以内，块大小加上一个步长

    /**
     * When it fires it only hands doRequest to the executor; retryUpload starts it with a 10 s
     * delay and cancelScene stops it.
     */
    public RetryTimer retryTimer = new RetryTimer(new Task2() {
        @Override
        public boolean execute() {
            Logz.tag("AsyncUpload").error("AsyncUpload trigger execute");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logz.tag("AsyncUpload").error( "trigger dispatch at：" + Thread.currentThread().getName());
                    doRequest();
                }
            });
            return true;
        }
    }, false);

    /**
     * flag is the value sent with the first request, and delete is kept as deleteOnCancel;
     * uploadId and currentSize are read from baseUpload at once.
     */
    public AsyncUploadScene(BaseUpload baseUpload, int flag, boolean delete, ExecutorService e) {
        setRequest(new AsyncUploadTask());
        executor = e;
        this.baseUpload = baseUpload;
        this.uploadId = baseUpload.uploadId;
        this.offset = baseUpload.currentSize;
        this.flag = flag;
        this.deleteOnCancel = delete;
        if (baseUpload != null) {
            Logz.tag("AsyncUpload").verbose("AsyncUpload ITRequestAsyncUploadScene uploadId=%s,offset=%s,flag=%s," +
                            "delete=%s，this=%s",
                    uploadId, offset, flag, delete, this);
        }
    }

    /**
     * Picks the band for chunkUploadTime, caps the result, then trims it to the bytes left. At 800
     * ms a 4096-byte chunk becomes 8192; at 1800 ms 8192 becomes 6144; a time of 0 matches no band
     * and keeps the length.
     */
    private void changeChunkLength() {
        if (chunkUploadTime > 0 && chunkUploadTime <= fastUploadMs) {                   //上传较快，乘以2
            chunkLength *= 2;
        } else if (chunkUploadTime > fastUploadMs && chunkUploadTime <= mediumUploadMs) {     //加上一个步长
            chunkLength += chunkStep;
        } else if (chunkUploadTime > mediumUploadMs && chunkUploadTime <= slowUploadMs) {  //减掉一个步长，但不小于minChunkLength
            chunkLength = chunkLength - chunkStep > minChunkLength ? chunkLength - chunkStep : minChunkLength;
        } else if (chunkUploadTime > slowUploadMs && chunkUploadTime <= tooSlowUploadMs) {  //upload速度过慢，缩减为之前的四分之三
            chunkLength = Math.max((chunkLength * 3) / 4, minChunkLength);
        } else if (chunkUploadTime > tooSlowUploadMs) {                 //上传时间太慢了，那么直接minchunkcklength
            chunkLength = minChunkLength;
        }

        // The cap runs before the trim, so the last chunk can only shrink: at offset 1000 of a
        // 3000-byte file, a 4096-byte length becomes 2000.
        if (chunkLength > maxChunkLength) {
            chunkLength = maxChunkLength;
        }


        //上传读取文件的长度
        chunkLength = offset + chunkLength > baseUpload.size ? baseUpload.size - offset : chunkLength;
        Logz.tag("AsyncUpload").verbose("AsyncUpload changeChunckLength new length =%s,MAX_CHUNCK_LENGTH =%s",
                chunkLength,
                maxChunkLength);
    }

    /**
     * cancel isCancel = true;
     * close file
     */
    synchronized public void cancelScene() {
        Logz.tag("AsyncUpload").verbose("cancelScene isCancel=true");
        UploadLog.write("----------end cancel upload---------------");
        // Set before the file is closed; onResponse checks it first and returns.
        cancelled2 = true;
        try {
            if (uploadFile != null) {
                uploadFile.close();
                // doRequest opens the file again whenever this is null.
                uploadFile = null;
            }
        } catch (IOException e) {
            Logz.tag("AsyncUpload").info(e);
        }
        retryTimer.stop();
    }

    /**
     * Common end of completion, cancellation and failure: tells the listener the upload is
     * deleted, closes the file and stops the timer through cancelScene, then reports the result to
     * the scene callback.
     */
    private void finishScene(int errType, int errCode, String errMsg) {
        if (UploadManager.storageListener != null) {
            UploadManager.storageListener.onUploadDeleted(baseUpload);
        }
        cancelScene();
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }

    /**
     * Reached when the server's flag is 2: notifies the listener with deleteOnCancel, deletes the
     * stored upload, then ends the scene.
     */
    private void cancelUpload(int errType, int errCode, String errMsg) {
        if (UploadManager.storageListener != null) {
            UploadManager.storageListener.onUploadCancelled(baseUpload, deleteOnCancel);
        }
        baseUpload.deleteUpload();
        finishScene(errType, errCode, errMsg);
        Logz.tag("AsyncUpload").verbose("AsyncUpload uploadCancel, baseUpload=%s", baseUpload.toString());
    }

    /**
     * Ends the upload without further retries; netErr is true when retries ran out and false for
     * rcodes 1 to 3. The baseUpload parameter shadows the field.
     */
    private void failUpload(int errType, int errCode, String errMsg, BaseUpload baseUpload, boolean netErr) {
        if (UploadManager.storageListener != null && baseUpload != null) {
            UploadManager.storageListener.onUploadError(baseUpload, netErr, ErrorFormatter.formatError(errType, errCode, errMsg));
        }
        if (baseUpload != null) {
            baseUpload.deleteUpload();
        }
        finishScene(errType, errCode, errMsg);
        Logz.tag("AsyncUpload").info("AsyncUpload resp, task : baseUpload=%s, errType=%d, errCode=%d, "
                        + "errMsg=%s, baseUpload=%s, isNetErr=%b",
                baseUpload.toString(), errType, errCode, errMsg, baseUpload.toString(), netErr);

    }

    /**
     * Restarts from the smallest chunk after 10 s. Because responseTime was cleared at the last
     * dispatch, the retried chunk is timed as 0 and stays at 2 KB unless the bytes left trim it.
     */
    private void retryUpload() {
        chunkLength = minChunkLength;
        retryTimer.start(10 * 1000);
        if (UploadManager.storageListener != null) {
            UploadManager.storageListener.onUploadSwitched(baseUpload, retryCount, false);
        }
        Logz.tag("AsyncUpload").verbose("AsyncUpload uploadRetry ITRequestAsyncUploadScene " +
                "onresponse net error mRetryTimes =%s", retryCount);
    }

    /**
     * Marks the upload successful, gives the listener the server's extra bytes through
     * onUploadChunk, then ends the scene.
     */
    private void completeUpload(int errType, int errCode, String errMsg, ByteString byteString) {
        baseUpload.successUpload();
        if (UploadManager.storageListener != null) {
            UploadManager.storageListener.onUploadStopped(baseUpload);
            UploadManager.storageListener.onUploadChunk(baseUpload, byteString);
        }
        finishScene(errType, errCode, errMsg);
        Logz.tag("AsyncUpload").verbose("AsyncUpload finish, task : baseUpload=%s", baseUpload.toString());
    }

    private void continueUpload(LauUpload.ResponseLauAsyncUpload responseLauAsyncUpload) {

        // An upload with status 4 gets no progress update and no next chunk.
        if (baseUpload == null || baseUpload.uploadStatus == 4) {
            return;
        }

        // Persists status 2 and currentSize before the next chunk, so a new scene built from this
        // upload resumes at offset.
        baseUpload.uploadStatus = 2;
        baseUpload.currentSize = offset;
        Logz.tag("AsyncUpload").verbose("AsyncUpload current size：" + baseUpload.currentSize);
        responseTime = System.currentTimeMillis();
        baseUpload.replaceUpload();

        // Speed is in bytes per second from the server-reported length: 8192 bytes over 500 ms
        // gives 16384. Progress is a fraction: 4096 of 16384 bytes gives 0.25.
        if (System.currentTimeMillis() - lastProgressTime > 1000L) {
            float speed = (1.0f * responseLauAsyncUpload.getLength())
                    / (responseTime - dispatchStartTime) * 1000;
            float progress = 1.0f * baseUpload.currentSize / baseUpload.size;

            if (UploadManager.storageListener != null) {
                UploadManager.storageListener.onUploadProgress(baseUpload, progress, speed);
            }
            lastProgressTime = System.currentTimeMillis();
        }

        // The next chunk is read on the executor; doRequest then times this chunk from
        // dispatchStartTime to the responseTime just set.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doRequest();
            }
        });
        Logz.tag("AsyncUpload").verbose("AsyncUpload uploading, baseUpload=%s", baseUpload.toString());

    }

    @Override
    public int doRequest() {
        Logz.tag("AsyncUpload").verbose("AsyncUpload ITRequestAsyncUploadScene dispatch threadId=%s，" +
                        " uploadId=%s"
                , Thread.currentThread().getName()
                , uploadId);
        // md5 and buffer stay null if reading fails, and the request is still sent.
        String md5 = null;
        int ret = -1;
        byte[] buffer = null;

        if (uploadId > 0) {
            if (baseUpload != null) {
                if (offset < baseUpload.size) {
                    try {
                        // Opened on first use and kept open across chunks until cancelScene closes
                        // it.
                        if (uploadFile == null) {
                            uploadFile = new RandomAccessFile(baseUpload.uploadPath, "r");
                        }

                        // The previous chunk's time must be taken before dispatchStartTime is
                        // overwritten; clearing responseTime marks that this dispatch has no reply
                        // yet.
                        chunkUploadTime = ((responseTime == 0) ? 0 : (responseTime - dispatchStartTime));
                        dispatchStartTime = System.currentTimeMillis();
                        responseTime = 0;

                        Logz.tag("AsyncUpload").verbose("AsyncUpload start chunk, task : uploadid=%d, "
                                        + "length=%s, chunckUploadTime=%s", baseUpload.uploadId,
                                chunkLength,
                                chunkUploadTime);
                        UploadLog.write("AsyncUpload dispatch length = " + chunkLength + ",chunckUploadTime=" + chunkUploadTime);
                        // Resizing runs after the log line above, so that line shows the previous
                        // chunk's length.
                        changeChunkLength();
                        buffer = IoUtils.readBytes(uploadFile, offset, chunkLength);

                        if (buffer != null && 0 != buffer.length) {
                            Logz.tag("AsyncUpload").verbose("AsyncUpload start chunk, task : uploadid=%d," +
                                            "buffer.length=%s,length=%s",
                                    baseUpload.uploadId,
                                    buffer.length,
                                    chunkLength);
                            md5 = FileMd5Util.getMd5(buffer);
                        }
                    } catch (Exception e) {
                        // A read failure is reported as an UploadRecord event with code -99, and
                        // the chunk is sent without data.
                        Logz.tag("AsyncUpload").info("AsyncUpload occurs exception=%s", e.toString());
                        EventBus.getDefault().post(new UploadRecord(uploadId, -99, e.getMessage()));
                    }
                } else {
                    //已全部上传，只发送整个文件的md5，不携带数据
                    flag = 1;
                    // Every byte is already on the server, so the whole file is read to hash it,
                    // and the request carries a length equal to the file size, flag 1 and no
                    // buffer.
                    chunkLength = baseUpload.size;
                    try {
                        if (uploadFile == null) {
                            uploadFile = new RandomAccessFile(baseUpload.uploadPath, "r");
                        }
                        md5 = FileMd5Util.getMd5(IoUtils.readBytes(uploadFile, 0, chunkLength));
                        Logz.tag("AsyncUpload").verbose("AsyncUpload ITRequestAsyncUploadScene md5 = %s", md5);
                    } catch (Exception e) {
                        Logz.tag("AsyncUpload").info("AsyncUpload ITRequestAsyncUploadScene exception=%s", e.toString());
                        // A failure to hash the whole file is reported with code -97.
                        EventBus.getDefault().post(new UploadRecord(uploadId, -97, e.getMessage()));
                    }
                }
            }

            Logz.tag("AsyncUpload").verbose("AsyncUpload start chunk, task : upload offset=%s,length=%s,"
                            + "md5=%s,uploadId=%s,flag=%s,time = %s,scene=%s",
                    offset,
                    chunkLength,
                    md5,
                    uploadId,
                    flag,
                    chunkUploadTime,
                    this);

            // Fills the request for this dispatch; reserved carries the total file size.
            AsyncUploadRequest otherReq = (AsyncUploadRequest) request.getRequest();
            otherReq.uploadId = uploadId;
            otherReq.offset = offset;
            otherReq.length = chunkLength;
            if (baseUpload != null) {
                otherReq.reserved = baseUpload.size;
            }
            // A null md5 leaves the field as it was.
            if (null != md5) {
                otherReq.md5 = md5;
            }
            // An empty or missing buffer is not attached (the request object is reused, so the
            // last chunk's buffer is dropped).
            otherReq.buffer = buffer != null && buffer.length > 0 ? ByteString.copyFrom(buffer) : null;
            otherReq.flag = flag;
            Logz.tag("AsyncUpload").error("AsyncUpload upload finish, wait for flag=1");
            // The value from dispatch is passed back as is.
            ret = dispatch(request, this);
            return ret;
        }

        // Reached only when uploadId is not positive.
        Logz.tag("AsyncUpload").error("AsyncUpload resp dispatch return -1");
        return -1;
    }

    @Override
    public MultiDispatchState checkSecurity(ITReqResp itReqResp) {
        // Every request passes this check.
        return MultiDispatchState.EOk;
    }

    @Override
    public int getType() {
        return request.getOP();
    }

    @Override
    public long getTimeout() {
        // Milliseconds left until baseUpload.timeout; the value is negative once that moment has
        // passed.
        if (baseUpload != null) {
            return baseUpload.timeout - System.currentTimeMillis();
        } else {
            return super.getTimeout();
        }
    }

    @Override
    public void onResponse(int netId, int errType, int errCode, String errMsg, ITReqResp resp) {
        Logz.tag("AsyncUpload").verbose("AsyncUpload resp netId=%s,errType=%s,errCode=%s,errMsg=%s," +
                        "threadId=%s," +
                        "flag=%s,isCancel=%s", netId, errType, errCode, errMsg,
                Thread.currentThread().getName(), flag, cancelled2);
        // Replies after cancelScene are dropped without touching any state.
        if (cancelled2) {
            return;
        }
        // A reply is parsed only when errType is 0 or 4 and a response is present; a reply after
        // the scene is cancelled is ignored, and anything else counts as a failed attempt.
        if ((errType == 0 || errType == 4) && resp != null && !cancelled2) {
            LauUpload.ResponseLauAsyncUpload responseLauUpload = ((AsyncUploadResponse) resp.getResponse()).response;
            if (responseLauUpload != null) {
                int rcode = responseLauUpload.getRcode();
                Logz.tag("AsyncUpload").verbose("AsyncUpload resp rCode = " + rcode);
                // Rcodes 0 and 4 go on to apply offset and flag, and only 0 resets retryCount.
                // Rcodes 1 and 2 fall through into 3 and fail the upload for good. Any other rcode
                // returns with no further action.
                switch (rcode) {
                    case 0:
                        Logz.tag("AsyncUpload").verbose("AsyncUpload finish, task : baseUpload=%s",
                                baseUpload.toString());
                        retryCount = 0;
                        break;
                    case 1:
                        // id无效
                        Logz.tag("AsyncUpload").info("AsyncUpload resp 1 , task: baseUpload=%s , ID无效",
                                baseUpload.toString());
                    case 2:
                        // 超时
                        Logz.tag("AsyncUpload").info("AsyncUpload resp 2 , task: baseUpload=%s, 上传超时",
                                baseUpload.toString());
                    case 3:
                        //上传错误，不再重试
                        failUpload(errType, errCode, errMsg, baseUpload, false);
                        EventBus.getDefault().post(new UploadRecord(uploadId, errType, errCode, -1,
                                rcode, 0,
                                errMsg, baseUpload.size));
                        // 校验错误
                        Logz.tag("AsyncUpload").info("AsyncUpload resp 3 , task: baseUpload=%s, 校验错误",
                                baseUpload.toString());
                        return;
                    case 4:
                        break;
                    default:
                        return;
                }

                // The next offset is the server's offset plus length, clipped to the file size:
                // offset 4096 with length 2048 on a 5000-byte file gives 5000.
                if (responseLauUpload.hasOffset() && responseLauUpload.hasLength()) {
                    int newOffset = responseLauUpload.getOffset() + responseLauUpload.getLength();
                    offset = newOffset;
                    offset = (newOffset > baseUpload.size) ? baseUpload.size : newOffset;
                }

                // Without a server flag the local flag is kept, including the 1 set when the
                // whole-file hash was sent.
                if (responseLauUpload.hasFlag()) {
                    flag = responseLauUpload.getFlag();
                }
                Logz.tag("AsyncUpload").verbose("AsyncUpload flag switch case, task: baseUpload=%s," +
                                "offset=%s,flag=%s",
                        baseUpload.toString(),
                        offset,
                        flag);

                // 0 schedules the next chunk, 1 completes and 2 cancels; any other value leaves
                // the scene with no new dispatch.
                switch (flag) {
                    case 0:
                        continueUpload(responseLauUpload);
                        break;
                    case 1:
                        completeUpload(errType, errCode, errMsg, responseLauUpload.getExtra());
                        EventBus.getDefault().post(new UploadRecord(uploadId, errType, errCode,
                                flag, rcode, responseLauUpload
                                        .getCost(), errMsg, baseUpload.size));
                        break;
                    case 2:
                        cancelUpload(errType, errCode, errMsg);
                        EventBus.getDefault().post(new UploadRecord(uploadId, errType, errCode,
                                flag, rcode, 0, errMsg,
                                baseUpload.size));
                        break;
                    default:
                }
            }
        } else {
            // Counts the failure. With retryCount 1 to 3 the chunk is retried after 10 s; the
            // fourth failure ends the upload as a network error.
            ++retryCount;
            Logz.tag("AsyncUpload").error( "AsyncUpload retry or fail：" + retryCount);
            if (retryCount > 3) {
                EventBus.getDefault().post(new UploadRecord(uploadId, errType, errCode, -1, -1, 0,
                        errMsg, baseUpload.size));
                failUpload(errType, errCode, errMsg, baseUpload, true);
            } else {
                retryUpload();
            }
        }

    }

    /**
     * The limit this scene applies itself is the retryCount check in onResponse.
     */
    @Override
    public int getMaxRetry() {
        return Integer.MAX_VALUE;
    }
}
