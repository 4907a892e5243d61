/*
 * Plays a trade treasure gift animation with combo hits on a shared LiveSvgaLayout. loadEffect
 * parses the effect's query into a GiftHitData and queues it, parses the base SVGA file on the IO
 * pool, then on the main thread starts a hide timer and plays the opening frame ranges. Each
 * triggerDoubleHit adds to totalHitCount and queues one more hit. When an animation ends,
 * playbackCallback either plays a preloaded per-gift SVGA from videoCache, advances
 * currentHitCount and plays the next queued hit, or tears everything down through release3. Sound
 * runs on the IO pool under the instance lock.
 */
package gift.effect.svga;

import util.log.Logger2;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.effectRender.view.LiveSvgaLayout;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.image.loader.ImageLoaderDelegate;
import app.image.loader.listener.ImageLoadListener;
import app.live.gift.LiveWebAnimEffect;
import app.live.gift.ResourceConfig;
import app.live.gift.ResourceItem;
import app.live.svga.gifttext.SvgaGiftTextHelper;
import sdk.platform.AppContext;
import util.log.Logger2;
import common.util.StringUtils;
import gift.effect.event.CloseSvgaViewEvent;
import gift.effect.player.EffectPlayer;
import gift.live.effect.LiveGiftCountTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;

public class TradeTreasureSvgaGiftPlayer implements EffectPlayer {
    public static final String LOG_TAG = "giftprocess-TradeTreasureSvgaGiftPlayer";

    /**
     * Sentinel for playGiftHitCount meaning no per-gift SVGA has played yet; then playGiftHitCount
     * + 1 is Integer.MIN_VALUE + 1, so the opening-range branch in startNextGift is skipped until
     * playGiftSvga stores a real count.
     */
    public static final int NO_HIT_COUNT = Integer.MIN_VALUE;

    /**
     * One hit parsed from the effect query; imageIds holds one or two resource ids, and that count
     * picks the frame ranges and image slots.
     */
    public static class GiftHitData {
        public String senderAvatar = "";
        public String receiverAvatar = "";
        public String receiverNick = "";
        public String senderNick = "";
        public String[] imageIds;
        public String giftCount;
    }

    public LiveSvgaLayout layout;
    /**
     * Per-gift SVGA chosen in onFinished and set back to null by playGiftSvga once it has started.
     */
    public SVGAVideoEntity playingVideo;
    public SVGAParser parser;
    public MediaPlayer mediaPlayer;
    public SVGADrawable giftDrawable;
    /**
     * Base SVGA parsed from the config name in loadEffect; every hit's frame ranges are cut from
     * it, and release3 sets it to null.
     */
    public SVGAVideoEntity videoEntity;
    /**
     * Holds the gift images under keys gift1-1, gift2-1 and gift2-2 for the base animation.
     */
    public SVGADynamicEntity giftDynamicEntity;
    /**
     * Holds the avatars under keys avatar-1 and avatar-2 for the per-gift SVGA.
     */
    public SVGADynamicEntity avatarDynamicEntity;
    public ResourceConfig currentGiftInfo;
    /**
     * Filled from imageIds for each hit, so imageIds may have at most two entries; with one id,
     * slot 1 keeps whatever it held before.
     */
    public ResourceItem[] giftItems = new ResourceItem[2];
    /**
     * Keyed by a hit's first image id; filled from IO threads by preloadGiftSvga, read in
     * onFinished, cleared by release3.
     */
    public Map<String, SVGAVideoEntity> videoCache = new ConcurrentHashMap<>();
    /**
     * totalHitCount counts hits announced, currentHitCount counts hits played, and
     * playGiftHitCount records the hit at which the per-gift SVGA last played.
     */
    public int totalHitCount = 0;
    public int currentHitCount = 0;
    public int playGiftHitCount = NO_HIT_COUNT;
    /**
     * Appended by parseQueryAndQueue and drained from the front by loadEffect and startNextGift.
     */
    public CopyOnWriteArrayList<GiftHitData> pendingQueue = new CopyOnWriteArrayList<>();
    public LiveWebAnimEffect liveWebEffect;
    /**
     * 15 seconds after the base SVGA is ready, hideRunnable releases the player unless
     * triggerDoubleHit has removed it.
     */
    public int hideDelayMs = 15 * 1000;
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            release3();
        }
    };
    public GiftHitData currentHitData;
    public SVGACallback playbackCallback = new SVGACallback() {
        @Override
        public void onFinished() {
            Logz.tag(LOG_TAG).info("onFinished mCurrentHitCount : " + currentHitCount
                    + " mPlayGiftHitCount : " + playGiftHitCount
                    + " mTotalHitCount " + totalHitCount);
            // Example: specialHitCount 0 gives total 0, current 0, play MIN. When the base
            // animation ends, 0 != MIN, so the cached SVGA plays and play becomes 0. At the next
            // end current equals play, playingVideo is null, 0 > 0 fails, and release3 runs. If
            // one double hit had arrived, total would be 1, so current becomes 1 and startNextGift
            // runs.
            if (currentHitCount != playGiftHitCount) {
                playingVideo = videoCache.get(currentHitData.imageIds[0]);
            }

            Logz.tag(LOG_TAG).info("onFinished mPlayingGiftSvga : " + playingVideo);
            if (playingVideo != null) {
                playGiftSvga();
            } else if (totalHitCount > currentHitCount && totalHitCount != 0) {
                currentHitCount++;
                startNextGift();
            } else {
                release3();
            }
        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onRepeat() {
        }
    };

    /**
     * The parser uses the application context; the layout starts hidden.
     */
    public TradeTreasureSvgaGiftPlayer(LiveSvgaLayout layout) {
        this.layout = layout;
        parser = new SVGAParser(AppContext.getContext());
        this.layout.setShowState(false);
    }

    /**
     * Shows the sender and receiver nicks with the config basePath in the tips view, then applies
     * constraints between it and the SVGA view; nothing happens until the base SVGA is parsed.
     */
    private void showGiftInfo(SVGAVideoEntity videoEntity) {
        if (videoEntity == null) return;

        layout.giftTipsLayout.setVisibility(View.VISIBLE);
        layout.giftTipsLayout.showGiftTips(currentHitData.senderNick, currentHitData.receiverNick, currentGiftInfo.basePath, "");
        SvgaGiftTextHelper.buildDefaultConstraints(layout.svgaImageView, layout.giftTipsLayout).applyTo(layout);
    }

    private void startNextGift() {
        if (pendingQueue == null || pendingQueue.isEmpty()) return;
        // Takes the oldest queued hit; it is also the hit whose first image id onFinished looks up
        // next.
        this.currentHitData = pendingQueue.remove(0);

        for (int i = 0; i < currentHitData.imageIds.length; i++) {
            String imageId = currentHitData.imageIds[i];
            giftItems[i] = currentGiftInfo.resources.get(imageId);
        }
        loadImages();
        showGiftInfo(videoEntity);

        // First hit after the gift svga was played: replay the opening range
        if (currentHitCount == playGiftHitCount + 1) {
            // Only the ranges come from the config; 0 to width for one image, or 0 to minCount
            // plus height to maxHeight for two.
            if (ResourceConfig.TYPE_ONE == currentHitData.imageIds.length) {//1组图片
                giftDrawable = new SVGADrawable(videoEntity, giftDynamicEntity);
                layout.svgaImageView.setImageDrawable(giftDrawable);
                layout.svgaImageView.setLoops(1);
                com.opensource.svgaplayer.utils.SVGARange timeSlice = new com.opensource.svgaplayer.utils.SVGARange(0, currentGiftInfo.width);
                layout.svgaImageView.startAnimation(timeSlice, false);
            } else if (ResourceConfig.TYPE_TWO == currentHitData.imageIds.length) {//2组图片
                giftDrawable = new SVGADrawable(videoEntity, giftDynamicEntity);
                layout.svgaImageView.setImageDrawable(giftDrawable);
                layout.svgaImageView.setLoops(1);
                com.opensource.svgaplayer.utils.SVGARange timeSlice1 = new com.opensource.svgaplayer.utils.SVGARange(0, currentGiftInfo.minCount);
                com.opensource.svgaplayer.utils.SVGARange timeSlice2 = new com.opensource.svgaplayer.utils.SVGARange(currentGiftInfo.height, currentGiftInfo.maxHeight);
                List<com.opensource.svgaplayer.utils.SVGARange> timeSlices = new ArrayList<>();
                timeSlices.add(timeSlice1);
                timeSlices.add(timeSlice2);
                layout.svgaImageView.playRanges(timeSlices, false);
            }
        } else {
            // A middle hit (current < total) plays padding to margin; the last hit (current ==
            // total, nonzero) plays padding to itemHeightSmall - padding, for example 10 and 50 -
            // 10 = 40. In any other case no range is started.
            if (ResourceConfig.TYPE_ONE == currentHitData.imageIds.length) {//1组图片
                giftDrawable = new SVGADrawable(videoEntity, giftDynamicEntity);
                layout.svgaImageView.setImageDrawable(giftDrawable);
                layout.svgaImageView.setLoops(1);
                if (currentHitCount < totalHitCount) {
                    com.opensource.svgaplayer.utils.SVGARange timeSlice = new com.opensource.svgaplayer.utils.SVGARange(currentGiftInfo.padding, currentGiftInfo.margin);
                    layout.svgaImageView.startAnimation(timeSlice, false);
                } else if (currentHitCount != 0 && currentHitCount == totalHitCount) {
                    com.opensource.svgaplayer.utils.SVGARange timeSlice = new com.opensource.svgaplayer.utils.SVGARange(currentGiftInfo.padding, currentGiftInfo.itemHeightSmall - currentGiftInfo.padding);
                    layout.svgaImageView.startAnimation(timeSlice, false);
                }
            } else if (ResourceConfig.TYPE_TWO == currentHitData.imageIds.length) {//2组图片
                // Same split for two images, using itemHeightLarge as the start, and
                // itemWidthLarge - itemHeightLarge for the last hit.
                giftDrawable = new SVGADrawable(videoEntity, giftDynamicEntity);
                layout.svgaImageView.setImageDrawable(giftDrawable);
                layout.svgaImageView.setLoops(1);
                if (currentHitCount < totalHitCount) {
                    com.opensource.svgaplayer.utils.SVGARange timeSlice = new com.opensource.svgaplayer.utils.SVGARange(currentGiftInfo.itemHeightLarge, currentGiftInfo.itemPadding);
                    layout.svgaImageView.startAnimation(timeSlice, false);
                } else if (currentHitCount != 0 && currentHitCount == totalHitCount) {
                    com.opensource.svgaplayer.utils.SVGARange timeSlice = new com.opensource.svgaplayer.utils.SVGARange(currentGiftInfo.itemHeightLarge, currentGiftInfo.itemWidthLarge - currentGiftInfo.itemHeightLarge);
                    layout.svgaImageView.startAnimation(timeSlice, false);
                }
            }
        }
    }

    /**
     * Semi-transparent backdrop and 14f tips text while playing; release3 sets them back to
     * transparent and 12f.
     */
    private void prepareLayout() {
        layout.svgaImageView.setBackgroundColor(ContextCompat.getColor(layout.getContext(), R.color.black_50));
        layout.giftTipsLayout.setGiftTipTextsize(14f);
        layout.setVisibility(View.VISIBLE);
        layout.svgaImageView.setVisibility(View.VISIBLE);
    }


    private void parseQueryAndQueue() {
        try {
            // The url and query are joined into a file URI only so that Uri's query-parameter
            // parsing can be used.
            Uri uri = Uri.parse("file://" + liveWebEffect.url + "?" + liveWebEffect.query);
            Logz.tag(LOG_TAG).info("parseQuery uri : " + uri.getQuery());
            GiftHitData giftHitData = new GiftHitData();
            giftHitData.senderAvatar = uri.getQueryParameter("uavatar");
            giftHitData.receiverAvatar = uri.getQueryParameter("gavatar");
            String imageIdStr = uri.getQueryParameter("imageId");
            // A missing imageId parameter throws here, before anything is queued; the catch only
            // logs it.
            String[] imageIds = imageIdStr.split(",");
            giftHitData.imageIds = imageIds;
            giftHitData.giftCount = uri.getQueryParameter("giftCount");
            giftHitData.receiverNick = uri.getQueryParameter("receiverNick");
            giftHitData.senderNick = uri.getQueryParameter("giverNick");

            // The hit is queued before the preload, so a lookup failure after this point still
            // leaves it queued.
            pendingQueue.add(giftHitData);

            String imageId = imageIds[0];
            String giftSvga;
            // An unknown resource gives an empty url, which preloadGiftSvga ignores, so onFinished
            // finds no cached SVGA for this hit.
            if (currentGiftInfo.resources.get(imageId) == null) {
                giftSvga = "";
            } else {
                giftSvga = currentGiftInfo.resources.get(imageId).svgaSrc;
            }

            preloadGiftSvga(giftHitData.imageIds[0], giftSvga);
        } catch (Exception e) {
            Logz.tag(LOG_TAG).info("parseQuery exception : " + e);
        }
    }

    /**
     * Returns without invoking the callback when there is no current effect or the path is not an
     * existing file. A FileNotFoundException releases the whole player instead. The parse key is
     * the effect id combined with the file path hash.
     */
    private void parseSvgaFile(String pathFile, SVGAParser.ParseCompletion svgaParseCallback) {
        if (liveWebEffect == null) return;
        File file = new File(pathFile);
        if (!file.exists() || !file.isFile()) return;
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(file);
            // The cache key joins the effect id with the path hash, so the same file under
            // different effects gets different keys.
            parser.decodeFromInputStream(fileInputStream, String.valueOf(liveWebEffect.id) + "_" + pathFile.hashCode(), svgaParseCallback, true);
        } catch (FileNotFoundException e) {
            Logz.tag(LOG_TAG).info("parseSvga pathFile : " + pathFile + " FileNotFoundException : " + e);
            release3();
        }
    }

    /**
     * Runs on the IO pool. Each sound creates a fresh MediaPlayer, releasing the previous one; it is
     * released and nulled on completion or failure.
     */
    private void playSound(String path) {
        ThreadExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same monitor as the synchronized releaseSound, so releasing the old
                // player and creating a new one do not interleave.
                synchronized (TradeTreasureSvgaGiftPlayer.this) {
                    releaseSound();
                    MediaPlayer player = new MediaPlayer();
                    mediaPlayer = player;
                    try {
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                synchronized (TradeTreasureSvgaGiftPlayer.this) {
                                    mp.release();
                                    // Clears the field only if it still points at this player,
                                    // since a newer sound may already have replaced it.
                                    if (mediaPlayer == mp) mediaPlayer = null;
                                }
                            }
                        });
                        player.setDataSource(path);
                        player.prepare();
                        player.start();
                    } catch (Exception e) {
                        Logger2.error(e);
                        releaseSound();
                    }
                }
            }
        });
    }

    private synchronized void releaseSound() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays the first hit once the base SVGA is parsed, with the same opening ranges as the first
     * branch of startNextGift, after loading images and showing the layout.
     */
    private void startQueuedGift() {
        if (videoEntity == null) return;
        showGiftInfo(videoEntity);
        loadImages();
        prepareLayout();

        if (ResourceConfig.TYPE_ONE == currentHitData.imageIds.length) {//1组图片
            giftDrawable = new SVGADrawable(videoEntity, giftDynamicEntity);
            layout.svgaImageView.setImageDrawable(giftDrawable);
            layout.svgaImageView.setLoops(1);
            com.opensource.svgaplayer.utils.SVGARange timeSlice = new com.opensource.svgaplayer.utils.SVGARange(0, currentGiftInfo.width);
            layout.svgaImageView.startAnimation(timeSlice, false);
        } else if (ResourceConfig.TYPE_TWO == currentHitData.imageIds.length) {//2组图片
            giftDrawable = new SVGADrawable(videoEntity, giftDynamicEntity);
            layout.svgaImageView.setImageDrawable(giftDrawable);
            layout.svgaImageView.setLoops(1);
            com.opensource.svgaplayer.utils.SVGARange timeSlice1 = new com.opensource.svgaplayer.utils.SVGARange(0, currentGiftInfo.minCount);
            com.opensource.svgaplayer.utils.SVGARange timeSlice2 = new com.opensource.svgaplayer.utils.SVGARange(currentGiftInfo.height, currentGiftInfo.maxHeight);

            List<com.opensource.svgaplayer.utils.SVGARange> timeSlices = new ArrayList<>();
            timeSlices.add(timeSlice1);
            timeSlices.add(timeSlice2);
            layout.svgaImageView.playRanges(timeSlices, false);
        }
    }

    private void playGiftSvga() {
        if (playingVideo == null) return;

        // Storing the hit count makes the next onFinished skip the cache lookup, so the per-gift
        // SVGA plays at most once per hit count.
        playGiftHitCount = currentHitCount;
        giftDrawable = new SVGADrawable(playingVideo, avatarDynamicEntity);
        layout.svgaImageView.setImageDrawable(giftDrawable);
        layout.svgaImageView.setLoops(1);
        layout.svgaImageView.startAnimation();
        // The sound comes from the first resource of the current hit; an empty audioSrc plays
        // nothing.
        String sound = giftItems[0].audioSrc;
        if (!StringUtils.isNullOrEmpty(sound)) {
            playSound(sound);
        }
        Logz.tag(LOG_TAG).info("playGiftSvga mPlayGiftHitCount : " + playGiftHitCount + " mPlayingGiftSvga: " + playingVideo.toString());
        // Set to null so a later onFinished does not replay it unless it looks it up again.
        playingVideo = null;
    }

    private void preloadGiftSvga(String key, String url) {
        if (StringUtils.isNullOrEmpty(key) || StringUtils.isNullOrEmpty(url)) return;
        // A key already in the cache is never parsed again; the check is repeated inside
        // onComplete because several parses of one key may finish in any order.
        if (videoCache.containsKey(key)) return;

        ThreadExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                Logz.tag(LOG_TAG).info("preLoadGiftSvga giftSvga : " + url);
                parseSvgaFile(url, new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(@org.jetbrains.annotations.NotNull SVGAVideoEntity svgaVideoEntity) {
                        if (!videoCache.containsKey(key)) {
                            videoCache.put(key, svgaVideoEntity);
                        }
                    }

                    @Override
                    public void onError() {
                        Logz.tag(LOG_TAG).info("preLoadGiftSvga onError giftSvga : " + url);
                    }
                });
            }
        });
    }

    /**
     * Common teardown, run by the hide timer, parse failures, onFinished, setPaused, reset and
     * onDestroy. It resets all three counters, empties the queue and the cache, clears the dynamic
     * images and posts CloseSvgaViewEvent. It does not release the sound or clear liveWebEffect.
     */
    private void release3() {
        Logz.tag(LOG_TAG).info("release");
        layout.removeCallbacks(hideRunnable);
        videoCache.clear();
        videoEntity = null;
        if (giftDynamicEntity != null) {
            giftDynamicEntity.clearDynamicObjects();
        }
        if (avatarDynamicEntity != null) {
            avatarDynamicEntity.clearDynamicObjects();
        }
        EventBus.getDefault().post(new CloseSvgaViewEvent());
        if (pendingQueue != null && !pendingQueue.isEmpty())
            pendingQueue.clear();
        if (layout != null && layout.svgaImageView != null && layout.giftTipsLayout != null) {
            layout.svgaImageView.stopAnimation(true);
            layout.svgaImageView.setImageDrawable(null);
            layout.svgaImageView.setBackgroundColor(ContextCompat.getColor(layout.getContext(), android.R.color.transparent));
            layout.giftTipsLayout.setGiftTipTextsize(12f);
            layout.setShowState(false);
        }
        totalHitCount = 0;
        currentHitCount = 0;
        playGiftHitCount = NO_HIT_COUNT;
        giftDrawable = null;
    }

    /**
     * Reuses both dynamic entities after clearing their old images, then downloads images
     * asynchronously. Each bitmap is attached when its download succeeds, which can be after the
     * animation has started; a failed download leaves that slot empty.
     */
    private void loadImages() {
        if (giftDynamicEntity == null) {
            giftDynamicEntity = new SVGADynamicEntity();
        } else {
            giftDynamicEntity.clearDynamicObjects();
        }

        if (avatarDynamicEntity == null) {
            avatarDynamicEntity = new SVGADynamicEntity();
        } else {
            avatarDynamicEntity.clearDynamicObjects();
        }

        if (!StringUtils.isNullOrEmpty(currentHitData.senderAvatar)) {
            ImageLoaderDelegate.getInstance().download(currentHitData.senderAvatar, new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String s, View view, Bitmap bitmap) {
                    avatarDynamicEntity.setDynamicImage(bitmap, "avatar-1");
                }

                @Override
                public void onLoadFailed(String s, View view, Exception e) {

                }
            });
        }

        if (!StringUtils.isNullOrEmpty(currentHitData.receiverAvatar)) {
            ImageLoaderDelegate.getInstance().download(currentHitData.receiverAvatar, new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String s, View view, Bitmap bitmap) {
                    avatarDynamicEntity.setDynamicImage(bitmap, "avatar-2");
                }

                @Override
                public void onLoadFailed(String s, View view, Exception e) {

                }
            });
        }

        // One image needs giftItems[0]; with two images, each slot is checked on its own, so one
        // missing resource still loads the other.
        if (ResourceConfig.TYPE_ONE == currentHitData.imageIds.length && giftItems[0] != null) {
            ImageLoaderDelegate.getInstance().download(giftItems[0].imageSrc, new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String s, View view, Bitmap bitmap) {
                    giftDynamicEntity.setDynamicImage(bitmap, "gift1-1");
                }

                @Override
                public void onLoadFailed(String s, View view, Exception e) {

                }
            });
        } else if (ResourceConfig.TYPE_TWO == currentHitData.imageIds.length) {
            if (giftItems[0] != null)
            ImageLoaderDelegate.getInstance().download(giftItems[0].imageSrc, new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String s, View view, Bitmap bitmap) {
                    giftDynamicEntity.setDynamicImage(bitmap, "gift2-1");
                }

                @Override
                public void onLoadFailed(String s, View view, Exception e) {

                }
            });

            if (giftItems[1] != null)
            ImageLoaderDelegate.getInstance().download(giftItems[1].imageSrc, new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String s, View view, Bitmap bitmap) {
                    giftDynamicEntity.setDynamicImage(bitmap, "gift2-2");
                }

                @Override
                public void onLoadFailed(String s, View view, Exception e) {

                }
            });
        }
    }


    @Override
    public boolean canAppend(LiveWebAnimEffect effect) {
        Logz.tag(LOG_TAG).info("isAppendAnimEffect effect : " + effect + " mLiveWebAnimEffect : " + liveWebEffect);

        // Only a shown layout with a current effect can accept a hit, and all of userType,
        // senderId, receiverId and id must match. The copied query is what parseQueryAndQueue
        // reads in triggerDoubleHit, so this must run before that call.
        if (layout.isShowState() && liveWebEffect != null) {
            if ((liveWebEffect.userType == effect.userType) && (liveWebEffect.senderId == effect.senderId) &&
                    (liveWebEffect.receiverId == effect.receiverId) && liveWebEffect.id == effect.id) {
                liveWebEffect.propStep = effect.propStep;
                liveWebEffect.propCount = effect.propCount;
                liveWebEffect.specialHitCount = effect.specialHitCount;
                liveWebEffect.query = effect.query;
                return true;
            }
        }

        return false;
    }

    @Override
    public void pause() {
        // Pauses only a running animation; release3 is not called.
        if (null != layout && layout.svgaImageView != null && layout.svgaImageView.isAnimating()) {
            layout.svgaImageView.pauseAnimation();
        }
    }

    @Override
    public void setPaused(boolean isEnableLoaded) {
        release3();
    }

    @Override
    public void loadEffect(LiveWebAnimEffect liveWebEffect) {
        // With no url, the player hides and posts the close event without touching the queue or
        // the counters.
        if (liveWebEffect == null || StringUtils.isNullOrEmpty(liveWebEffect.url)) {
            layout.setShowState(false);
            EventBus.getDefault().post(new CloseSvgaViewEvent());
            return;
        }

        // If the tracker refuses this transactionId and propCount, the effect is dropped with no
        // state changed.
        if (!LiveGiftCountTracker.getInstance().canUpdateLevel(liveWebEffect.transactionId, liveWebEffect.propCount)) {
            return;
        }
        Logz.tag(LOG_TAG).verbose("loadAnim effect : %s", liveWebEffect.toString());
        this.liveWebEffect = liveWebEffect;

        currentGiftInfo = liveWebEffect.config;

        layout.setShowState(true);
        // Total and current both start at specialHitCount, so the first finished animation looks
        // up the per-gift SVGA.
        totalHitCount = this.liveWebEffect.specialHitCount;
        currentHitCount = totalHitCount;
        // The callback is set before any animation starts, so each finished range reaches
        // onFinished.
        layout.svgaImageView.setCallback(playbackCallback);

        parseQueryAndQueue();
        // If parsing queued nothing, the method returns here, before any file parse or timer.
        if (pendingQueue == null || pendingQueue.isEmpty()) return;
        GiftHitData giftHitData = pendingQueue.remove(0);
        currentHitData = giftHitData;
        // Same id-to-resource mapping as in startNextGift.
        for (int i = 0; i < currentHitData.imageIds.length; i++) {
            String imageId = currentHitData.imageIds[i];
            giftItems[i] = currentGiftInfo.resources.get(imageId);
        }

        ThreadExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                // The config name is used as the local path of the base SVGA file.
                parseSvgaFile(currentGiftInfo.name, new SVGAParser.ParseCompletion() {

                    @Override
                    public void onComplete(@org.jetbrains.annotations.NotNull SVGAVideoEntity svgaVideoEntity) {
                        if (svgaVideoEntity == null) {
                            return;
                        }
                        // Written on the parser's callback thread and read later on the main
                        // thread by startQueuedGift.
                        videoEntity = svgaVideoEntity;

                        ThreadExecutor.MAIN.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The hide timer starts only once the base SVGA is ready, and the
                                // first hit then plays on the main thread.
                                layout.postDelayed(hideRunnable, hideDelayMs);
                                startQueuedGift();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        Logz.tag(LOG_TAG).info("parseQuery onError mSpecialGiftData.baseSrc : " + currentGiftInfo.name);
                        release3();
                    }
                });
            }
        });
    }

    @Override
    public void triggerDoubleHit() {
        layout.removeCallbacks(hideRunnable);
        totalHitCount++;
        parseQueryAndQueue();
        Logz.tag(LOG_TAG).info("triggerDoubleHit mTotalHitCount : " + totalHitCount);
    }

    @Override
    public void onDestroy() {
        release3();
        releaseSound();
    }

    @Override
    public void reset() {
        release3();
        releaseSound();
    }
}
