/*
 * Downloads gift animation packages one at a time from a shared queue, unzips each into its own
 * folder, and tracks each effect's state in the DAO, the repository and a file-cache record used
 * for load reporting. addEffects fills pendingEffects and calls notifyLoaded, which starts the
 * head of the queue. Each DownloadCallback calls back into notifyLoaded or notifyLoadedWithFlag on
 * completion or failure, so the next item starts only after the previous one ends. A failed effect
 * is put back at the head once and retried before the queue moves on. When the queue stalls for
 * lack of connectivity, the network listener resumes it later.
 */
package app.anim.loader;

import app.anim.callback.AnimEffectCallback;
import app.effect.db.AnimEffectDao;
import app.effect.model.EffectIdModel;
import app.effect.net.AnimEffectRepository;
import app.startup.net.NetworkStateManager;
import app.cache.CacheManager;
import app.cache.model.FileEntry;
import app.live.report.event.LiveEventReporter;
import app.live.gift.AnimEffect;
import app.sdk.base.download.DownloadConfig;
import app.sdk.base.download.DownloadListener;
import app.sdk.base.download.DownloadManager;
import app.sdk.base.download.DownloadRequest;
import sdk.remote.stub.RemoteStubHolder;
import sdk.platform.AppContext;
import sdk.platform.base.util.common.AppPaths;
import app.base.util.FileUtils;
import util.log.Logger2;
import app.core.NetworkUtils;
import common.util.StringUtils;
import com.dorvinia.lizhifm.download.DownloadException;
import com.dorvinia.lizhifm.lzlogan.Logz;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 *  礼物资源下载管理器
 */

public class AnimEffectManager implements AnimEffectCallback {

    public final static String TAG = "giftprocess-AnimEffect";

    /**
     * Counts how often each effect id has returned to notifyLoadedWithFlag after an attempt.
     * Nothing in this class removes entries, so within this class an id is re-queued at most once
     * for the manager's lifetime.
     */
    public ConcurrentHashMap<Long, Integer> effectCounts = new ConcurrentHashMap<>();
    /**
     * Set when the queue has work but the device reports no connection; resumePending acts only
     * while it is true.
     */
    public boolean noNetwork = false;

    /**
     * Downloads waiting to start. Priority 2 batches and first-time retries go to the head, other
     * batches to the tail.
     */
    public LinkedList<AnimEffect> pendingEffects;
    public StateListener callback;
    /**
     * Marks ids started with needEvent. A later completion of the same id without needEvent still
     * posts EffectIdModel and clears the mark.
     */
    public ConcurrentHashMap<Long, Boolean> playingEffects = new ConcurrentHashMap<>();
    /**
     * Ids with a download in flight. doDownload skips any id present here, and the completed,
     * failed, paused and canceled callbacks each remove it.
     */
    public ConcurrentHashMap<Long, Boolean> downloadingEffects = new ConcurrentHashMap<>();

    public static class StateListener extends RemoteStubHolder.RemoteStub {

        /**
         * Held weakly, so the listener does not keep the manager alive; fireState does nothing
         * once the reference is cleared.
         */
        public WeakReference<AnimEffectManager> managerRef;

        public StateListener(AnimEffectManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void fireState(int state) {
            // Only state value 5 resumes the queue; any other value is ignored.
            if (state == 5 && managerRef
                    .get() != null) {
                managerRef.get().resumePending();
            }
        }
    }

    /**
     * Name of the downloaded archive: id 42 gives "42.zip". deleteEffectZip builds the same path.
     */
    public static String zipFileName(long id) {
        return id + ".zip";
    }

    /**
     * Sets up the download manager with one thread and at most three tasks. It then registers for
     * network changes so a stalled queue can restart.
     */
    public AnimEffectManager() {
        final DownloadConfig config = new DownloadConfig.Builder().setThreadCount(1)
                .setMaxTaskCount(3).build();
        DownloadManager.getInstance().init(AppContext.getContext(), config);
        pendingEffects = new LinkedList<>();
        callback = new StateListener(this);
        // 监听网络状态
        NetworkStateManager.getInstance().addListener(callback);
    }

    /**
     * Only a present mark whose value is true counts.
     */
    private boolean checkEffectPlaying(long id) {
        return playingEffects.containsKey(id) && playingEffects.get(id);
    }

    private void removePlaying(long id) {
        if (playingEffects.containsKey(id)) {
            playingEffects.remove(id);
        }
    }

    private void removeDownloading(long id) {
        if (downloadingEffects.containsKey(id)) {
            downloadingEffects.remove(id);
        }
    }

    /**
     * 动画下载回调
     */
    public static class DownloadCallback implements DownloadListener {

        public AnimEffect effectInfo;
        public AnimEffectCallback listener;
        // 下载完成后是否发送事件
        public boolean needEvent;
        /**
         * Attempt number reported with the load result. The constructor stores the passed count
         * plus one, so a first attempt (count 0) reports 1 and the single retry (count 1) reports
         * 2.
         */
        public int retryCount;

        public DownloadCallback(AnimEffect effectInfo, AnimEffectCallback listener, boolean needAnim,
                int retryCount) {
            this.effectInfo = effectInfo;
            this.listener = listener;
            this.needEvent = needAnim;
            this.retryCount = retryCount + 1;
        }

        /**
         * Sets state 4 and enables the effect, then closes the load record with code 0; these
         * steps run only when the DAO instance exists. It posts EffectIdModel when this download
         * or an earlier mark for the id asked for it. Finally it frees the id and lets the manager
         * start the next queued effect.
         */
        @Override
        public void onCompleted(String path) {
            Logz.tag(AnimEffectManager.TAG).debug("onCompleted, effectId = %d, netWork = %s,isNeedEvent = %b",
                    effectInfo.id, NetworkUtils.getNetworkType(), needEvent);
            // update effect database
            AnimEffectDao animEffectDao = AnimEffectDao.getInstance();
            if (animEffectDao != null) {
                animEffectDao.updateState(effectInfo.id, 4);
                AnimEffectRepository.getInstance().setEnabled(effectInfo.id, true);

                updateRecordOnFinish(effectInfo.id, 0, "0：加载成功", retryCount);
            }

            if (needEvent) {

                EventBus.getDefault().post(new EffectIdModel(effectInfo.id));
            } else {
                // 主动加载礼物的上屏
                if (AnimEffectManager.getInstance().checkEffectPlaying(effectInfo.id)) {

                    EventBus.getDefault().post(new EffectIdModel(effectInfo.id));

                    AnimEffectManager.getInstance().removePlaying(effectInfo.id);
                }
            }
            AnimEffectManager.getInstance().removeDownloading(effectInfo.id);
            // next load
            if (listener != null) {
                // A null effect means nothing is re-queued; only the current queue head is
                // started.
                listener.notifyLoaded(path, null);
            }
        }

        /**
         * Opens a timing record in the file cache when a download starts, reusing FileEntry
         * fields: updatedAt holds the start time, createdAt the effect id, path the network type
         * and checksum the URL. An existing entry with valid false is kept as it is, so an open
         * record is not restarted. Only a newly created entry is reported as a load start.
         */
        public void saveEffectRecord(long effectId, String url) {
            FileEntry entry = CacheManager.getInstance().getFileEntry(effectId);
            if (entry == null || (entry != null && entry.valid)) {
                entry = new FileEntry();
                entry.updatedAt = System.currentTimeMillis();
                // store effect id in file cache
                entry.createdAt = effectId;
                entry.path = NetworkUtils.getNetworkType();
                entry.valid = false;
                entry.checksum = url;
                CacheManager.getInstance().putFileEntry(effectId, entry);

                LiveEventReporter.reportPakLoadStart(entry);
            }
        }

        /**
         * 动画下载失败，获取到具体信息
         */
        @Override
        public void onFailed(String url, DownloadException e) {
            Logz.tag(AnimEffectManager.TAG).debug("onFailed, effectId = %d, netWork = %s,errorCode = %d,md5 = %s",
                    effectInfo.id, NetworkUtils.getNetworkType(), e.getErrorCode(), effectInfo.md5);
            e.printStackTrace();
            // update effect database
            AnimEffectDao animEffectDao = AnimEffectDao.getInstance();
            if (animEffectDao != null) {
                // Failure sets state 3, whereas start sets 1, pause and cancel set 2, and
                // completion sets 4.
                animEffectDao.updateState(effectInfo.id, 3);
            }
            AnimEffectRepository.getInstance().setEnabled(effectInfo.id, false);
            AnimEffectManager.getInstance().removeDownloading(effectInfo.id);
            // next load
            if (listener != null) {
                // Passing effectInfo back lets notifyLoadedWithFlag re-queue it at the head on its
                // first failure and start it again. On a later failure the queue moves on to the
                // next item.
                listener.notifyLoadedWithFlag(url, effectInfo, needEvent);
            }
            // report
            if (e != null) {
                updateRecordOnFinish(effectInfo.id, e.getErrorCode(), e.getMessage(), retryCount);
            }
            LiveEventReporter.reportRewardEffectShowResult(effectInfo.startTime, effectInfo.endTime, e.getErrorCode(), effectInfo.id,
                    System.currentTimeMillis() - effectInfo.startTime, e.getMessage(), AnimEffectLoader.getEffectName(effectInfo.id));
        }

        /**
         * Closes a record opened by saveEffectRecord, where size 0 marks it as still open. Size
         * becomes the elapsed milliseconds: started at 10000 and finished at 12500 gives 2500. An
         * absent or already closed entry is left alone, so each record is reported once.
         */
        public void updateRecordOnFinish(long effectId, int errorCode, String message, int retryCount) {
            FileEntry entry = CacheManager.getInstance().getFileEntry(effectId);
            if (entry != null && entry.size == 0) {
                entry.size = System.currentTimeMillis() - entry.updatedAt;
                entry.path = NetworkUtils.getNetworkType();
                // use retryCount for current retriedTimes
                CacheManager.getInstance().putFileEntry(effectId, entry);
                LiveEventReporter.reportPakLoadResult(entry, errorCode, message, errorCode, retryCount, retryCount);
            }
        }

        @Override
        public void onConnected(String url, long startPosition, boolean isRetry) {
            Logger2.log(AnimEffectManager.TAG, "onConnected()");
        }

        /**
         * Pause and cancel set state 2 and disable the effect but do not call the listener, so the
         * queue does not advance from here.
         */
        @Override
        public void onDownloadPaused(String url) {
            Logz.tag(AnimEffectManager.TAG).debug("onDownloadPaused, effectId = %d, netWork = %s",
                    effectInfo.id, NetworkUtils.getNetworkType());
            // update effect database
            AnimEffectDao animEffectDao = AnimEffectDao.getInstance();
            if (animEffectDao != null) {
                animEffectDao.updateState(effectInfo.id, 2);
            }
            AnimEffectRepository.getInstance().setEnabled(effectInfo.id, false);
            AnimEffectManager.getInstance().removeDownloading(effectInfo.id);
        }

        @Override
        public void onDownloadCanceled(String url) {
            Logz.tag(AnimEffectManager.TAG).debug("onDownloadCanceled, effectId = %d, netWork = %s",
                    effectInfo.id, NetworkUtils.getNetworkType());
            // update effect database
            AnimEffectDao animEffectDao = AnimEffectDao.getInstance();
            if (animEffectDao != null) {
                animEffectDao.updateState(effectInfo.id, 2);
            }
            AnimEffectRepository.getInstance().setEnabled(effectInfo.id, false);
            AnimEffectManager.getInstance().removeDownloading(effectInfo.id);
        }

        @Override
        public void onConnecting(String url) {
            Logger2.log(AnimEffectManager.TAG, "onConnecting()");
        }

        @Override
        public void onProgress(String url, long totalSize, long currentSize, int percent) {
        }

        /**
         * Sets state 1 and opens the timing record; both happen only when the DAO instance exists.
         */
        @Override
        public void onStarted(String url) {
            Logz.tag(AnimEffectManager.TAG).debug("onStarted, effectId = %d, netWork = %s,md5 = %s,url = %s",
                    effectInfo.id, NetworkUtils.getNetworkType(), effectInfo.md5, effectInfo.url);
            // update effect database
            AnimEffectDao animEffectDao = AnimEffectDao.getInstance();
            if (animEffectDao != null) {
                animEffectDao.updateState(effectInfo.id, 1);
                saveEffectRecord(effectInfo.id, effectInfo.url);
            }
        }
    }

    /**
     * INSTANCE is created when this holder class is first initialised, normally on the first
     * getInstance call. JVM class initialisation runs that only once.
     */
    public static class InstanceHolder {
        public static AnimEffectManager INSTANCE = new AnimEffectManager();

        public static AnimEffectManager getInstance() {
            return INSTANCE;
        }
    }

    public static AnimEffectManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Ignores ids of zero or below. Otherwise it deletes zipDir plus zipFileName(id), the file
     * doDownload saves to.
     */
    public static void deleteEffectZip(long id) {
        if (id > 0) {
            File effectZip = new File(AppPaths.zipDir + zipFileName(id));
            FileUtils.deleteFile(effectZip);
        }
    }

    /**
     * Deletes the folder at unzipDir plus the id, the unzip path doDownload sets; ids of zero or
     * below are ignored.
     */
    public static void deleteEffectFile(long id) {
        if (id > 0) {
            File effectFile = new File(AppPaths.unzipDir + id);
            FileUtils.deleteDir(effectFile);
        }
    }

    /**
     * 开始动画下载
     */
    public void startDownload(AnimEffect effectInfo, int count) {
        // Starts without requesting the finish event; count is the number of attempts before this
        // one.
        doDownload(effectInfo, false, count);
    }

    /**
     * Starts one download unless the effect is null, has an empty URL or is already downloading.
     * The request saves id.zip under zipDir, checks the MD5 and unzips into unzipDir plus the id.
     * With needEvent, the id is marked in playingEffects first. The id is marked as downloading
     * only after download() returns.
     */
    public void doDownload(AnimEffect effectInfo, boolean needEvent, final int count) {
        if (effectInfo != null && !StringUtils.isNullOrEmpty(effectInfo.url)
                && !downloadingEffects.containsKey(effectInfo.id)) {
            Logz.tag(TAG).info("download animEffect:%s", effectInfo.id);
            String fileName = String.valueOf(effectInfo.id);
            DownloadRequest request = new DownloadRequest.Builder().setName(zipFileName(effectInfo.id))
                    .setUri(effectInfo.url).setMd5(effectInfo.md5).setUnzip(true)
                    .setUnzipPath(AppPaths.unzipDir + fileName).setFolder(new File(AppPaths.zipDir))
                    .build();
            if (needEvent) {
                playingEffects.put(effectInfo.id, true);
            }
            final DownloadConfig config = new DownloadConfig.Builder().setThreadCount(1)
                    .setMaxTaskCount(3).build();
            DownloadManager.getInstance()
                    .init(AppContext.getContext(), config);
            DownloadManager.getInstance().download(request, fileName, new DownloadCallback(effectInfo, this, needEvent, count));
            downloadingEffects.put(effectInfo.id, true);
        }
    }

    /**
     * Priorities 0 and 1 append the batch, and 2 puts it ahead of everything waiting, keeping its
     * own order. Any other value adds nothing, yet the queue is still kicked once the list is
     * non-empty.
     */
    public void addEffects(List<AnimEffect> effects, int priority) {
        if (effects == null || effects.isEmpty()) {
            return;
        }
        switch (priority) {
            case 0:
            case 1:
                pendingEffects.addAll(effects);
                break;
            // 2 时插入队首
            case 2:
                pendingEffects.addAll(0, effects);
                break;

        }
        notifyLoaded(null, null);
    }

    public void resumePending() {
        // Acts only if the last attempt to advance stalled for lack of network. The null effect
        // means nothing is re-queued.
        if (noNetwork) {
            notifyLoaded("", null);
        }
    }

    @Override
    public void notifyLoaded(String url, AnimEffect lastDownloaded) {
        notifyLoadedWithFlag(url, lastDownloaded, false);
    }

    @Override
    public void notifyLoadedWithFlag(String url, AnimEffect lastDownloaded, boolean isNeedEvent) {
        int hit = 0;
        long effectId = 0;
        // Trace for effect 7 failing twice. The first failure finds no count, puts 7 at the head,
        // stores 1 and restarts it with count 1. The second failure finds 1, does not re-queue,
        // stores 2 and starts the next head with count 0.
        if (lastDownloaded != null && (effectId = lastDownloaded.id) > 0) {
            hit = effectCounts.containsKey(effectId) ? effectCounts.get(effectId) : 0;
            if (hit == 0) {
                // first time
                pendingEffects.add(0, lastDownloaded);
            }
            hit++;
            effectCounts.put(effectId, hit);
        }
        // Starts at most one download per call; the next one starts from that download's callback.
        if (pendingEffects.size() > 0) {
            noNetwork = false;
            // check download ability
            if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                noNetwork = true;
            }
            if (!noNetwork) {
                // Only the immediate retry gets count 1; any other start gets 0. isNeedEvent is
                // not passed on, so a retried download starts without requesting the event.
                startDownload(pendingEffects.removeFirst(), hit == 1 ? hit : 0);
            }
        }
    }

}
