/*
 * Uploads files to Qiniu storage, then tracks each finished file through a query queue that runs
 * one query at a time. runUpload builds the SDK uploader on first use and calls put with a
 * completion handler and options made for that upload. A successful result feeds addQuery, a
 * cancelled one pauses the upload, and any other failure moves the upload to the server platform
 * at the front of the manager's list. runQuery sends a QiniuQueryScene for the head record and
 * marks it busy. onSceneEnd for scene type 323 clears the mark and sends the next one.
 */
package app.upload.engine;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.uploadlibrary.R;
import com.dorvinia.lizhifm.uploadlibrary.model.datamodel.BaseUpload;

import androidx.annotation.NonNull;

import com.qiniu.android.utils.UrlSafeBase64;

import sdk.platform.AppContext;
import app.util.FileMd5Util;
import util.log.Logger2;
import app.common.lib.base.util.StorageUtil;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import app.common.lib.upload.UploadManager;
import upload.state.UploadRecord;
import app.upload.event.UploadCompleteEvent;
import upload.common.UploadBase;
import upload.async.QiniuQueryScene;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QiniuUploadEngine extends CurrentUploadHolder implements SceneCallback {

    /**
     * Platform values are single bits: server is 1, Qiniu is 2, and alternate Qiniu is 4;
     * PLATFORM_ALL ORs them to 7.
     */
    public static final long PLATFORM_SERVER = 1L;

    public static final long PLATFORM_QINIU = 1L << 1;

    public static final long PLATFORM_QINIU_ALTERNATE = 1L << 2;

    public static final long PLATFORM_ALL = PLATFORM_SERVER | PLATFORM_QINIU | PLATFORM_QINIU_ALTERNATE;

    /**
     * Read by the progress handler and the cancellation signal of whichever put is running.
     * cancelUploadScene sets it, and the start of every runUpload clears it.
     */
    public boolean cancelled;

    /**
     * Makes sure this engine registers for scene type 323 only once; runUpload and runQuery both
     * check it.
     */
    public boolean listenerRegistered;

    /**
     * The record whose query is in flight. Its flag is 1 while its scene is out and 0 once
     * onSceneEnd has seen it.
     */
    public UploadRecord currentQuery;

    /**
     * One map reused for every put; createUploadOptions clears it and stores the file's MD5 under
     * x:md5.
     */
    public Map<String, String> customVars;

    public LinkedList<UploadRecord> queryQueue;

    public UpCompletionHandler completeHandler;

    public com.qiniu.android.storage.UploadManager uploader;


    public QiniuUploadEngine(){
        customVars = new HashMap<>();
        queryQueue = new LinkedList<>();
        // The uploader is built on the first Qiniu upload (getUploader): building it starts the
        // SDK's DNS prefetch of the storage hosts, which no scene upload needs.
    }

    /**
     * 查询
     */
    private UploadRecord buildQuery(BaseUpload baseUpload) {
        // Null means there is nothing to queue: no upload, an upload already queued with the same
        // uploadId, or a missing file.
        if (baseUpload == null || containsQuery(baseUpload)) {
            return null;
        }
        File file = new File(baseUpload.uploadPath);
        if (!(file.exists())) {
            return null;
        }
        UploadRecord item = new UploadRecord();
        // If hashing throws, the record is still returned with its upload set but no key.
        try {
            item.upload = baseUpload;
            item.key = FileMd5Util.getMd5(file);
            Logger2.debug("queryItem Id  " + item.upload.uploadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }


    @NonNull
    private UpCompletionHandler createCompleteHandler(final BaseUpload upload) {
        completeHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo response, JSONObject jsonObject) {
                Logz.tag("AsyncUpload").logf("QiniuUploadEngine complete ResponseInfo resp=%s",response.toString());
                // 七牛上传结果通知, 分发上传结果
                EventBus.getDefault().post(new UploadCompleteEvent(upload.uploadId, response.toString(), upload.createTime, upload.size));
                if (response.isOK()) {
                    try {
                        addQuery(upload);
                        Logger2.log("QiniuUploadManager uploadComplete");
                    }catch (Exception e){
                        e.printStackTrace();
                        Logger2.debug("QiniuUploadManager Exception: %s",e.getMessage());
                    }
                } else {
                    Logger2.debug("QiniuUploadManager error: %s", response.error);
                    if (response.isCancelled()) {
                        upload.pauseUpload();
                    } else {
                        Logger2.debug("QiniuUploadManager switch to LzUpload");
                        // retryMax is 0 in initUploader, so any failure other than a cancel lands
                        // here at once. The upload moves to the server platform, and its status
                        // and current size are zeroed so it starts over.
                        upload.platform = PLATFORM_SERVER;
                        // 把七牛已经上传的部分重置
                        upload.uploadStatus = 0;
                        upload.currentSize = 0;
                        upload.replaceUpload();
                        // Placed ahead of every other upload already in the manager's list.
                        UploadManager.getInstance().getUploadList().addFirst(upload);
                        // 七牛上传出错，自动切换到另一平台进行上传
                        UploadManager.instance.onUploadSwitched(upload, 1, true);
                    }
                }
                // Runs after every outcome, so the manager moves on whether this put succeeded,
                // was cancelled or was switched.
                UploadManager.getInstance().runUploadLoop();
            }
        };
        return completeHandler;
    }

    @NonNull
    private UploadOptions createUploadOptions(final BaseUpload upload){
        // If hashing fails, the map stays empty and the put goes ahead without x:md5.
        try {
            customVars.clear();
            String md5 = FileMd5Util.getMd5(new File(upload.uploadPath));
            customVars.put("x:md5", md5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new UploadOptions(customVars, null, true, new UpProgressHandler() {
            // Captured when the options are made, just before put is called, so the speed is an
            // average over the whole put so far.
            public long startTime = System.currentTimeMillis();

            @Override
            public void progress(String key, double percent) {
                // No progress is reported once cancelled is set, or when no UploadManager exists.
                if (UploadManager.instance != null && !cancelled) {
                    Logger2.log("percent " + percent);
                    upload.currentSize = (int) (upload.size * percent);
                    // Example: size 1,000,000 at percent 0.5 gives currentSize 500,000. After
                    // 2,000 ms the speed is 500,000 / 2,000 × 1000 = 250,000 per second, in the
                    // units of size. If no millisecond has passed, the float division gives
                    // Infinity or NaN instead of throwing.
                    float speed = ((upload.currentSize * 1.0f) / (System.currentTimeMillis() - startTime)) * 1000;
                    UploadManager.instance.onUploadProgress(upload, (float) percent, speed);
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                Logger2.log("LzUploadManager UpCancellationSignal cancelled:" + cancelled);
                return cancelled;
            }
        });
    }

    private com.qiniu.android.storage.UploadManager getUploader() {
        if (uploader == null) {
            // A failed build leaves uploader null, so the next call tries again.
            initUploader();
        }
        return uploader;
    }

    private void initUploader() {
        try {
            StorageUtil.prepare();
            // The recorder keeps resume records in the storage record directory, so the SDK can
            // continue an interrupted put from its last finished chunk.
            FileRecorder recorder = new FileRecorder(StorageUtil.getRecordDir());
            KeyGenerator keyGen = new KeyGenerator() {
                @Override
                public String gen(String key, File file) {
                    // Fallback name, built from the current time instead of from the file, used if
                    // hashing throws.
                    String breakpointFileName = System.currentTimeMillis() + ".progress";
                    try {
                        // The name hashes the key, the absolute path and the last-modified time,
                        // so each record is tied to all three and editing the file gives a new
                        // name.
                        breakpointFileName = UrlSafeBase64.encodeToString(StorageUtil.digest(key + ":" + file.getAbsolutePath() + ":" + file.lastModified())) + ".progress";
                    } catch (NoSuchAlgorithmException e) {
                        Logger2.debug("QiniuUploadManager", e.getMessage());
                    } catch (UnsupportedEncodingException e) {
                        Logger2.debug("QiniuUploadManager", e.getMessage());
                    }
                    return breakpointFileName;
                }
            };
            // Chunks are 131072 bytes (128 KiB). retryMax 0 means the SDK does not retry, so
            // failures go straight to the completion handler.
            Configuration config = new Configuration.Builder().chunkSize(131072).retryMax(0).recorder(recorder, keyGen).build();
            uploader = new com.qiniu.android.storage.UploadManager(config);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private boolean containsQuery(BaseUpload upload) {
        if (queryQueue == null) {
            return false;
        }
        Iterator<UploadRecord> iterator = queryQueue.iterator();
        while (iterator.hasNext()) {
            UploadRecord queryItem = iterator.next();
            // Duplicates are detected by uploadId, not by UploadRecord equality.
            if (queryItem.upload.uploadId == upload.uploadId) {
                Logger2.debug(upload.uploadId + " Contain");
                return true;
            }
        }
        return false;
    }

    // 获取下一个任务
    private synchronized UploadRecord pollQuery() {
        UploadRecord queryItem = queryQueue.poll();
        // onQueueCleared fires both when nothing was waiting and when the last record has just
        // been taken, before that record's query is sent.
        if (queryItem == null || (queryQueue.size() <= 0)) {
            if (UploadManager.getUploadCallback() != null) {
                UploadManager.getUploadCallback().onQueueCleared();
            }
        }
        return queryItem;
    }

    private void sendQueryScene(UploadRecord baseUploadInfo) {
        Logz.print("QiniuQuery sendQueryScene");
        try {
            QiniuQueryScene qiniuQueryScene = new QiniuQueryScene(baseUploadInfo);
            NetConfig.getDispatcher().send(qiniuQueryScene);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void postUploadBase(){
        EventBus.getDefault().post(new UploadBase());
    }
    /**
     * 场景结束后的回调
     */
    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
        Logger2.debug("QiniuUploadManager errType=%s,errCode=%s", errType, errCode);
        // A null scene is ignored and does not advance the queue.
        if (scene == null) {
            return;
        }
        if(errCode == -1){
            Logger2.debug("QiniuUploadManager end errType=%s,errCode=%s,errMsg=%s,scene=%s,ThreadId=%s", errType, errCode, errMsg, scene, Thread.currentThread().getName());
        }
        // Only type 323, the type registered in runUpload or runQuery, advances the query loop. It advances
        // whatever errType and errCode were.
        if (scene.getType() == 323) {
            if (currentQuery != null) {
                currentQuery.flag = 0;
            }
            // 继续轮询
            runQuery();
        }
    }

    @Override
    public void cancelUpload(BaseUpload upload, boolean isDelete) {
        // 移除自己
        removeUpload(upload);
    }


    @Override
    public void clearAndRemove(BaseUpload upload){
        // The shared list is emptied first, so the following removeUpload finds nothing to remove
        // and only its cancel step has any effect.
        removeAll();
        removeUpload(upload);
    }

    @Override
    public void cancelUploadScene(BaseUpload upload){
        // currentUpload is the static value set by pollUpload, and runUpload does not set it. A
        // put is therefore cancelled here only when its upload was taken by pollUpload.
        if (upload == null || currentUpload == null) {
            return;
        }
        if (upload.uploadId == currentUpload.uploadId) {
            setCancelled(true);
            upload.pauseUpload();
        }
    }

    private void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }



    @Override
    public void startUpload(BaseUpload upload){
        Logz.tag("AsyncUpload").log("QiniuUploadEngine upload upload = " + upload);
        // Status 64 skips the put and goes straight to the query queue.
        if (upload.uploadStatus == 64) {
            addQuery(upload);
        } else {
            runUpload(upload);
        }
    }

    public synchronized void addQuery(BaseUpload baseUpload){
        Logz.tag("AsyncUpload").log("QiniuUploadEngine addQuery = " + baseUpload);
        // 任务无效
        if (baseUpload != null && !new File(baseUpload.uploadPath).exists()) {
            Logger2.debug("LzUploadManager addUpload: file not exist " + baseUpload.uploadPath);
            if (UploadManager.instance != null && baseUpload != null) {
                UploadManager.instance.onUploadError(baseUpload, false, AppContext.getContext().getString(R.string.error_file_not_exist));
                UploadManager.instance.onUploadDeleted(baseUpload);
            }
            if(baseUpload != null){
                baseUpload.deleteUpload();
            }
            return;
        }
        UploadRecord queryItem = buildQuery(baseUpload);
        // 任务无效或已添加
        if (queryItem == null || queryQueue.contains(queryItem)){
            return;
        }
        // 任务有效，回调添加成功
        baseUpload.checkUpload();
        if (UploadManager.instance != null) {
            UploadManager.instance.onUploadQueued(baseUpload);
        }
        queryQueue.add(queryItem);
        // runQuery returns at once if another query is in flight; the new record then waits until
        // onSceneEnd calls runQuery.
        runQuery();
        if (UploadManager.getUploadCallback() != null) {
            UploadManager.getUploadCallback().onUploadAdded(baseUpload);
        }
    }

    public synchronized void runQuery() {
        Logger2.debug("LzUploadManager runQuery threadId=%s", Thread.currentThread().getName());
        try {
            // 1.判断当前任务没有执行完毕
            if (currentQuery != null && currentQuery.flag == 1) {
                Logger2.debug("LzUploadManager runQuery return! id=%s",currentQuery.upload.localId);
                return;
            }

            // 3.获取待执行的任务
            currentQuery = pollQuery();
            if (currentQuery == null) {// 队列为空，则返回。
                Logger2.debug("LzUploadManager runQuery return mBaseUpload null!");
                return;
            }

            // 4.设置任务执行状态为执行中
            currentQuery.flag =  1;

            if(!listenerRegistered){
                // 注册回调
                listenerRegistered = true;
                NetConfig.getDispatcher().addSceneCallback(323, this);
            }

            // 5.执行任务:即创建任务
            sendQueryScene(currentQuery);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }


    public void runUpload(BaseUpload upload) {
        Logz.tag("AsyncUpload").log("QiniuUploadEngine runUpload upload = " + upload);
        // Registered lazily on the first upload or query, so onSceneEnd is not called before any
        // upload or query has run.
        if(!listenerRegistered){
            // 注册回调
            listenerRegistered = true;
            NetConfig.getDispatcher().addSceneCallback(323, this);
        }
        if(upload != null){
            Logz.tag("AsyncUpload").logf("QiniuUploadManager uploadId=%d uploadPath=%s", upload.uploadId,upload.uploadPath);
        }
        File uploadFile = new File(upload.uploadPath);
        if (!uploadFile.exists()) {
            Logger2.debug("QiniuUploadManager uploadFile not exist");
            if (UploadManager.instance != null && upload != null) {
                UploadManager.instance.onUploadError(upload, false, AppContext.getContext().getString(R.string.error_file_not_exist));
                UploadManager.instance.onUploadDeleted(upload);
            }
            if(upload != null){
                upload.deleteUpload();
            }
            return;
        }
        // Reset before each put so that a cancel of an earlier upload does not stop this one.
        cancelled = false;
        Logz.tag("AsyncUpload").logf("QiniuUploadManager key=%s",upload.key);
        com.qiniu.android.storage.UploadManager manager = getUploader();
        // The uploader could not be built, so the upload is paused and the manager loop runs on
        // without it.
        if (manager == null) {
            Logger2.debug("QiniuUploadManager uploader not available");
            upload.pauseUpload();
            UploadManager.getInstance().runUploadLoop();
            return;
        }
        upload.runUpload();
        // 生成 uplodOption，和结果回调接口
        UpCompletionHandler handler = this.createCompleteHandler(upload);
        UploadOptions options = this.createUploadOptions(upload);
        // put runs asynchronously in the SDK, and the result arrives later in handler.complete.
        manager.put(uploadFile, upload.key, upload.token, handler, options);
    }
}
