/*
 * Holds emotion metadata in a map keyed by emotion id, reached through a shared static instance.
 * Callers put entries as they arrive. A lookup that misses posts a fetch request on the default
 * EventBus and returns null, so the entry shows up only on a later call, once something has put
 * it. Preloading of an emotion's stop images runs on the io scheduler rather than the calling
 * thread.
 */
package live.emotion.cache;

import android.util.ArrayMap;

import app.util.LiveImageLoader;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import live.emotion.cache.event.EmotionEvent;
import live.emotion.model.EmotionInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 表情包缓存
 */
public class EmotionCache {
    /**
     * Ten minutes, in seconds: 10 * 60 = 600.
     */
    public final static int DEFAULT_TTL = 10 * 60; //  默认缓存时长

    public long updateTime = 0;
    public static EmotionCache INSTANCE = new EmotionCache();
    public ArrayMap<Long, EmotionInfo> emotionInfos = new ArrayMap<>();

    public long ttlSeconds = DEFAULT_TTL;

    public static EmotionCache getInstance() {
        return INSTANCE;
    }

    /**
     * Null entries are ignored, and a second info with the same id replaces the first.
     */
    public synchronized void put(EmotionInfo emotionInfo) {
        if (emotionInfo != null) {
            emotionInfos.put(emotionInfo.emotionId, emotionInfo);
        }
    }

    /**
     * 预加载表情停留图片
     */
    public void preloadImages(EmotionInfo emotionInfo) {
        // The map step runs on the io scheduler, and its Boolean result is discarded because
        // subscribe() takes no consumer.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        // No stop images means nothing to preload; fromProto leaves this list null
                        // when the message carries none.
                        if (emotionInfo.repeatStopImages == null) {
                            return Boolean.FALSE;
                        }
                        for (String imageUrl : emotionInfo.repeatStopImages) {
                            LiveImageLoader.newBuilder().preloadGlide(imageUrl);
                        }
                        return Boolean.TRUE;
                    }
                })
                .subscribe();
    }

    public void clear() {
        emotionInfos.clear();
    }

    /**
     * 获取 emotionInfo，缓存中没有时发送获取事件
     */
    public EmotionInfo getEmotionInfo(long emotionId) {
        EmotionInfo emotionInfo = null;
        if (emotionInfos.containsKey(emotionId)) {
            emotionInfo = emotionInfos.get(emotionId);
        } else {
            // On a miss only a request is posted, so this call still returns null.
            EventBus.getDefault().post(new EmotionEvent(emotionId, EmotionEvent.TYPE_GET));
        }
        return emotionInfo;
    }

    /**
     * 获取所有表情信息
     */
    public List<EmotionInfo> listEmotionInfos(long roomId) {
        // Only roomId 0 yields a list, a fresh copy of every cached value; any other id returns
        // null.
        if (roomId == 0) { //  获取所有
            List<EmotionInfo> ids = new ArrayList<>();
            for (int i = 0; i < emotionInfos.size(); i++) {
                ids.add(emotionInfos.valueAt(i));
            }
            return ids;
        }
        return null;
    }

    /**
     * 是否 包含当前 emotionId
     */
    public boolean containsEmotion(long emotionId) {
        if (emotionInfos.containsKey(emotionId)) {
            return true;
        }
        return false;
    }
}
