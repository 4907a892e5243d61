/*
 * Fetches the live emotion list and hands it to a callback, using the shared EmotionCache
 * singleton both to store emotions and to throttle requests by its updateTime and ttlSeconds.
 * fetchEmotions asks shouldRequest, stamps the time, runs the request on an io thread and handles
 * the reply on the main thread. There the interval is updated, each emotion is cached and the list
 * is delivered. loadCachedEmotions checks or replays cached entries, and reset clears the model
 * and the throttle time.
 */
package live.emotion.presenter;

import live.fchannel.base.BasePresenter2;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.emotions.contract.LiveEmotionsContract;
import app.live.emotions.model.LiveEmotionsModel;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter;
import live.emotion.cache.EmotionCache;
import live.emotion.model.EmotionInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveEmotionsPresenter extends BasePresenter2
        implements LiveEmotionsContract.EmotionsListener {

    public LiveEmotionsContract.EmotionsView model;

    public LiveEmotionsContract.EmotionsCallback view;

    public LiveEmotionsPresenter(LiveEmotionsContract.EmotionsCallback callback) {
        this.view = callback;
        model = new LiveEmotionsModel();
    }

    /**
     * A request is due once more than ttlSeconds have passed since updateTime; with ttlSeconds 60
     * and updateTime 30 seconds ago, 30000 > 60000 is false. Other types are also due when the
     * cache lacks the room. Because || stops at the first true, the cache is read only when the
     * interval has not yet passed.
     */
    private boolean shouldRequest(long liveId, int type) {
        // type为1时只按请求间隔判断，不读取缓存
        if (type == 1) {
            return System.currentTimeMillis() - EmotionCache.getInstance().updateTime
                    > EmotionCache.getInstance().ttlSeconds * 1000L;
        }
        return System.currentTimeMillis() - EmotionCache.getInstance().updateTime
                > EmotionCache.getInstance().ttlSeconds * 1000L || !loadCachedEmotions(liveId);
    }

    @Override
    public void fetchEmotions(long liveId, int type) {
        if (model == null || !shouldRequest(liveId, type)) {
            return;
        }
        // Stamped before the request goes out, so repeat calls within the interval are skipped
        // while this one is pending or after it fails.
        EmotionCache.getInstance().updateTime = System.currentTimeMillis();
        model.requestEmotions().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveEmotions>(this) {
                    @Override
                    public void handleNext(
                            LZLiveBusinessPtlbuf.ResponseLiveEmotions responseLiveEmotions) {
                        // A missing body, a missing rcode or a nonzero rcode drops the reply
                        // without touching the cache or the view.
                        if (responseLiveEmotions == null
                                || !responseLiveEmotions.hasRcode()
                                || responseLiveEmotions.getRcode() != 0) {
                            return;
                        }
                        // requestInterval is stored as seconds, since shouldRequest multiplies
                        // ttlSeconds by 1000.
                        if (responseLiveEmotions.hasRequestInterval()) {
                            EmotionCache.getInstance().ttlSeconds =
                                    responseLiveEmotions.getRequestInterval();
                        }
                        // An empty list leaves the view's current emotions in place.
                        if (responseLiveEmotions.getEmotionsCount() > 0) {
                            List<EmotionInfo> emojiInfoList = new ArrayList<>();
                            List<EmotionInfo> local = new ArrayList<>();
                            List<LZModelsPtlbuf.liveEmotion> emotions = responseLiveEmotions.getEmotionsList();
                            for (LZModelsPtlbuf.liveEmotion info : emotions) {
                                EmotionInfo emojiInfo = EmotionInfo.fromProto(info);
                                local.add(emojiInfo);
                                EmotionCache.getInstance().put(emojiInfo);
                            }
                            emojiInfoList.clear();
                            emojiInfoList.addAll(local);
                            if (view != null) {
                                view.setLiveEmotions(emojiInfoList);
                            }
                        }
                    }
                });
    }

    /*
     * liveId不为0时只查询缓存中是否有该直播间的表情；
     * 否则把缓存的表情直接设置给view，并返回false
     */
    public boolean loadCachedEmotions(long liveId) {
        boolean changed = false;
        if (liveId != 0) {
            changed = EmotionCache.getInstance().containsEmotion(liveId);
        } else {
            List<EmotionInfo> local =
                    EmotionCache.getInstance().listEmotionInfos(liveId);
            if (local != null && view != null) {
                view.setLiveEmotions(local);
            }
        }

        return changed;
    }

    /**
     * Zeroing updateTime makes the next interval check measure from the epoch, so the next
     * fetchEmotions passes it for any ttl shorter than the current time.
     */
    public void reset() {
        if (model != null) {
            model.reset();
        }
        EmotionCache.getInstance().updateTime = 0;
    }
}
