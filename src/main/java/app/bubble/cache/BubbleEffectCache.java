/*
 * Keeps an in-memory map from bubble effect id to CommentKey and serves lookups by id. The map is
 * filled from a protobuf effect list, or from random test data. A miss on a positive id posts a
 * BubbleEffectRequestEvent on the default EventBus so a subscriber can supply a new list. At most
 * one request is outstanding through the requesting flag, and none is posted while paused.
 * showCounts caps how many misses per id may post a request, and loading that id from proto resets
 * its count.
 */
package app.bubble.cache;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.util.LiveImageLoader;
import live.comment.event.BubbleEffectRequestEvent;
import live.comment.model.CommentKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class BubbleEffectCache {

    public static final String TAG = "LiveBubbleEffectCache";

    public static BubbleEffectCache INSTANCE = new BubbleEffectCache();

    /**
     * 未缓存的气泡特效，限制显示次数
     */
    public static final int MAX_SHOW_COUNT = 3;
    /**
     * Set by getEffect and cleared only by pause and resume; loading effects leaves it set, so
     * after one request no further request is posted until one of those runs.
     */
    public boolean requesting = false;

    public boolean paused = false;

    public Map<Long, CommentKey> effects = new ConcurrentHashMap<>();

    public Map<Long, Integer> showCounts = new ConcurrentHashMap<>();

    public static BubbleEffectCache getInstance() {
        return INSTANCE;
    }

    /**
     * 生成随机的测试特效并写入缓存
     */
    public void fillTestEffects(){
        List<CommentKey> l = new ArrayList<>();


        for(int i = 0; i < 20; i++){
            // Id is 0 to 4 and colour is six hex digits read base 16, e.g. "0AFF10" gives
            // 0x0AFF10; ids 2, 3 and 4 get an image label, the rest keep the empty one.
            CommentKey commentKey = new CommentKey(randomEffectType(), Long.valueOf(randomColorHex(), 16), "");
            switch ((int)commentKey.id){
                case 2:
                    commentKey.label = "http://203.0.113.22/image_res/and_image.png";
                    break;
                case 3:
                    commentKey.label = "http://203.0.113.22/image_res/and_image.png";
                    break;
                case 4:
                    commentKey.label = "http://203.0.113.22/image_res/and_image.png";
                    break;
            }

            l.add(commentKey);
        }
        setEffects(l);
    }

    private String randomColorHex(){
        Random random = new Random();
        String red = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String green = Integer.toHexString(random.nextInt(256)).toUpperCase();
        String blue = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // Pads each channel to two digits, e.g. nextInt giving 10 yields "A", which becomes "0A".
        return (red.length() == 1 ? "0" + red : red)
                + (green.length() == 1 ? "0" + green : green)
                + (blue.length() == 1 ? "0" + blue : blue);
    }

    private int randomEffectType(){
        Random random = new Random();
        return random.nextInt(5);
    }

    private void incrementShowCount(long bubbleId) {
        if (showCounts.containsKey(bubbleId)) {
            int count = showCounts.get(bubbleId) + 1;
            showCounts.put(bubbleId, count);
        } else {
            showCounts.put(bubbleId, 1);
        }
    }


    private void removeShowCount(long bubbleId) {
        showCounts.remove(bubbleId);
    }


    /**
     * True for an id never counted or counted fewer than MAX_SHOW_COUNT times, so one id can post
     * at most three requests before being loaded.
     */
    private boolean shouldShow(long bubbleId) {
        return !showCounts.containsKey(bubbleId) || showCounts.get(bubbleId) < MAX_SHOW_COUNT;
    }


    private synchronized void setEffects(List<CommentKey> keys) {
        if (effects == null) {
            return;
        }
        if (keys == null || keys.size() < 0) {
            return;
        }

        // The whole map is replaced; with only five possible random ids, later duplicates
        // overwrite earlier keys.
        effects.clear();
        for (CommentKey key : keys) {

            if (key == null) {
                continue;
            }

            effects.put(key.id, key);

            // Asks the image loader to preload the label image so it is ready when the bubble is
            // drawn.
            LiveImageLoader.newBuilder().preloadGlide(key.label);

        }
    }


    /**
     * 未命中缓存时发出刷新请求，同一id最多请求 MAX_SHOW_COUNT 次
     */
    public synchronized CommentKey getEffect(long bubbleId) {
        CommentKey commentKey = null;
        if (effects != null && effects.size() > 0) {
            commentKey = effects.get(bubbleId);
        }

        if (commentKey == null) {
            // Ids of zero or below never post a request, and a request already in flight
            // suppresses new ones.
            if (bubbleId > 0 && !requesting) {
                if (paused) {
                    return null;
                }
                if (shouldShow(bubbleId)) {
                    incrementShowCount(bubbleId);
                    // Raised before posting, so misses during the refresh do not post again.
                    requesting = true;
                    EventBus.getDefault().post(new BubbleEffectRequestEvent());
                }
            }
        }
        return commentKey;
    }

    public boolean hasEffects() {
        return effects != null && effects.size() > 0;
    }


    public synchronized void setEffectsFromProto(List<LZModelsPtlbuf.liveCommentBubbleEffect> effectProtoList) {

        if (effects == null) {
            return;
        }

        if (effectProtoList == null || effectProtoList.size() < 0) {
            return;
        }

        effects.clear();
        for (LZModelsPtlbuf.liveCommentBubbleEffect proto : effectProtoList) {
            if (proto == null) {
                continue;
            }
            // Builds the key from the proto's effect id, text colour and background image.
            CommentKey toEffect = new CommentKey(proto.getEffectId(), proto.getTextColor(), proto.getBackgroundImage());
            effects.put(proto.getEffectId(), toEffect);
            // Clearing the count lets a later miss for this id start again with three requests.
            removeShowCount(toEffect.id);
        }
    }

    public void pause() {
        requesting = false;
        paused = true;
    }

    public void resume() {
        requesting = false;
        paused = false;
    }
}
