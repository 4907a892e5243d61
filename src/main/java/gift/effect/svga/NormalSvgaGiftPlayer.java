/*
 * Plays a combo gift as an SVGA file with sender, receiver and gift name plus an "x" count
 * overlaid, and counts the combo up across replays. loadEffect stores the effect, attaches
 * svgaCallback and starts preloadAnim. preloadAnim loads the text config on an IO thread, then on
 * the main thread takes the parsed video from a small cache or decodes the local file, and calls
 * playSvga. playSvga filters the effect, consults LiveGiftCountTracker, binds video and text and
 * starts the first pass. svgaCallback.onFinished replays until the shown count reaches propCount,
 * while canAppend and triggerDoubleHit raise the target mid-play.
 */
package gift.effect.svga;

import android.util.LruCache;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import app.live.gift.LiveWebAnimEffect;
import app.live.svga.gifttext.SvgaGiftTextHelper;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alletec.redmarch.gift.effectRender.view.LiveSvgaLayout;
import com.dorvinia.lizhifm.lzlogan.Logz;

import gift.live.effect.LiveGiftCountTracker;
import gift.effect.GiftProcessConstants;
import gift.effect.event.CloseSvgaViewEvent;
import gift.effect.player.EffectPlayer;
import gift.effect.view.config.GiftEffectJsonConfig;

import util.log.Logger2;
import common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * 基于 SVGA 文本配置的礼物特效播放器。
 */
public class NormalSvgaGiftPlayer implements EffectPlayer {

    public static final String TAG = GiftProcessConstants.LOG_TAG_PREFIX + "NormalSvgaGiftPlayer";

    /**
     * Both duration constants are -1; the callback passes DURATION_INFINITE before a replay that
     * is not the last and 0 before the final pass, and the view's setGivenDuration decides what
     * those values mean.
     */
    public static final int DURATION_INFINITE = -1;
    public static final int DURATION_UNSET = -1;
    public static final int DEFAULT_LOOP_COUNT = 2;
    /**
     * Width-to-height ratio of the bound video, recomputed by bindVideoEntity and passed to the
     * layout constraint builder.
     */
    public double scale = 1.0;
    /**
     * Each LruCache holds at most three entries, since its default entry size is 1. Text configs
     * are keyed by configUrl and parsed videos by effect url, and reset and onDestroy empty both.
     */
    private LruCache<String, GiftEffectJsonConfig> effectConfigCache = new LruCache<>(3);
    private LruCache<String, SVGAVideoEntity> videoEntityCache = new LruCache<>(3);

    public LiveSvgaLayout layout;
    public SVGAParser parser;
    private SVGAVideoEntity videoEntity;
    public SVGADynamicEntity dynamicEntity;
    public SVGADrawable drawable;
    /**
     * Effect currently loaded. The async callbacks read this field when they fire, not the effect
     * they started with, so a later loadEffect wins.
     */
    private LiveWebAnimEffect effect;
    /**
     * Number shown after "x" in the tips; startTextAnimation sets it, and each replay or double
     * hit raises it by propStep.
     */
    private int currentShowNumber;

    public SVGACallback svgaCallback = new SVGACallback() {

        @Override
        public void onRepeat() {
            Logz.tag(TAG).log("LiveSvgaLayout onRepeat======= ");
        }

        // Runs after each single-loop pass. Example with propBase 1, propStep 1, propCount 3 and
        // no tracker level: the first pass shows x1. The next finish raises it to 2, still below
        // 3, so the tips show x2 and it replays with DURATION_INFINITE. The following finish
        // raises it to 3, not below 3, so the tips show x3 and the last pass gets duration 0. The
        // finish after that hides the layout and posts CloseSvgaViewEvent.
        @Override
        public void onFinished() {
            Logz.tag(TAG).log("LiveSvgaLayout onFinished======= " + currentShowNumber);
            if (effect != null && currentShowNumber < effect.propCount) {
                Logz.tag(TAG).log("LiveSvgaLayout ======= mLiveWebAnimEffect.propCount" + effect.propCount);
                currentShowNumber += effect.propStep;
                Logz.tag(TAG).log("LiveSvgaLayout ======= 2 " + currentShowNumber);

                if (currentShowNumber < effect.propCount) {
                    layout.giftTipsLayout.showGiftTips(effect.senderName, effect.receiverName, effect.giftName, "x" + currentShowNumber);
                    // The animation restarts only when a video has been bound; with none, only the
                    // tips text changes.
                    if (videoEntity != null) {
                        layout.svgaImageView.setGivenDuration(DURATION_INFINITE);
                        layout.svgaImageView.startAnimation();

                    }
                } else {
                    layout.giftTipsLayout.showGiftTips(effect.senderName, effect.receiverName, effect.giftName, "x" + currentShowNumber);
                    if (videoEntity != null) {
                        layout.svgaImageView.setGivenDuration(0);
                        layout.svgaImageView.startAnimation();

                    }

                }
            } else {
                // Reached when effect is null, for example after onDestroy, or when the shown
                // count has already reached propCount.
                Logz.tag(TAG).log("LiveSvgaLayout ======= mPresenter");
                layout.setShowState(false);
                EventBus.getDefault().post(new CloseSvgaViewEvent());

            }

        }

        @Override
        public void onStep(int frame, double percentage) {

        }

        @Override
        public void onPause() {
            Logz.tag(TAG).log("LiveSvgaLayout onPause ");

        }
    };

    public NormalSvgaGiftPlayer(LiveSvgaLayout liveSvgaLayout) {
        this.layout = liveSvgaLayout;
        parser = new SVGAParser(layout.getContext());
    }

    /**
     * Decodes effect.url as a local file path, keyed by the effect id as a string. When the file
     * is absent or not a regular file, the callback is never called, so neither playback nor a
     * close event follows.
     */
    private void parseSvgaFile(SVGAParser.ParseCompletion callback) {
        if (effect == null) {
            return;
        }
        File file = new File(effect.url);
        if (file.exists() && file.isFile()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                parser.decodeFromInputStream(fileInputStream, String.valueOf(effect.id), callback, true);
            } catch (FileNotFoundException e) {
                Logz.tag(TAG).errorFormat("parseSvga FileNotFoundException : %s ", e.toString());
                layout.setShowState(false);
                EventBus.getDefault().post(new CloseSvgaViewEvent());
            }
        }
    }


    /**
     * Starts one effect or rejects it. A null or empty url, or any resource type other than 3,
     * closes the view. When LiveGiftCountTracker.canUpdateLevel rejects the transaction and count,
     * it returns with the layout untouched and posts no close event.
     */
    private void playSvga(LiveWebAnimEffect liveWebAnimEffect, GiftEffectJsonConfig config, SVGAVideoEntity videoEntity) {
        Logz.tag(TAG).logFormat("playSvga liveWebAnimEffect : %s ", liveWebAnimEffect);
        if (liveWebAnimEffect == null || StringUtils.isEmpty(liveWebAnimEffect.url)) {
            layout.setShowState(false);
            EventBus.getDefault().post(new CloseSvgaViewEvent());
            return;
        }
        // 资源类型不是 3 时不播放，直接关闭
        if (liveWebAnimEffect.giftResourceType != 3) {
            layout.setShowState(false);
            EventBus.getDefault().post(new CloseSvgaViewEvent());
            return;
        }
        //播放时需要判断连击号是否合法
        if (!LiveGiftCountTracker.getInstance().canUpdateLevel(liveWebAnimEffect.transactionId, liveWebAnimEffect.propCount)) {
            return;
        }
        layout.setShowState(true);
        // Locally sent gifts get their tips and text before the video is bound, and remote ones
        // get them in showEffect after binding. Either way startTextAnimation runs once per call,
        // and it advances the tracker level.
        if (liveWebAnimEffect.isLocalSend) {
            layout.svgaImageView.setGivenDuration(DURATION_INFINITE);
            layout.giftTipsLayout.setVisibility(View.VISIBLE);
            SvgaGiftTextHelper.buildTipsConstraints(layout.giftTipsLayout).applyTo(layout);
            // 设置文字内容
            startTextAnimation(liveWebAnimEffect);
        }
        // Kept so svgaCallback and triggerDoubleHit can tell that a video is ready;
        // bindVideoEntity assigns it again.
        this.videoEntity = videoEntity;
        //展示Svga
        showEffect(config, videoEntity, liveWebAnimEffect);
    }

    /**
     * configUrl must be non-null because RxJava's just rejects null. If loadTextConfig returns
     * null, map turns that null into a NullPointerException, so the onError branch plays with a
     * default config instead of onNext.
     */
    private void preloadAnim(final LiveWebAnimEffect liveEffect) {
        Observable.just(liveEffect.configUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, GiftEffectJsonConfig>() {
                    @Override
                    public GiftEffectJsonConfig apply(String s) throws Exception {
                        GiftEffectJsonConfig textConfig = SvgaGiftTextHelper.loadTextConfig(s);
                        if (textConfig != null) {
                            if (effectConfigCache != null) {
                                effectConfigCache.put(liveEffect.configUrl, textConfig);
                            }
                        }
                        return textConfig;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<GiftEffectJsonConfig>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(final GiftEffectJsonConfig textConfig) {
                        // Rebuilds the cache if it is missing. It then reuses a parsed video keyed
                        // by the current effect's url, or decodes the file and stores the result
                        // before playing.
                        if (videoEntityCache == null) {
                            videoEntityCache = new LruCache<>(3);
                        }
                        if (effect != null && videoEntityCache != null && videoEntityCache.get(effect.url) != null) {
                            playSvga(effect, textConfig, videoEntityCache.get(effect.url));
                        } else {
                            parseSvgaFile(new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                    Logz.tag(TAG).log("preLoadNormalAnim parseSvga onComplete");
                                    // A null effect here, as after onDestroy during decoding,
                                    // means the decoded video is neither cached nor played.
                                    if (effect != null && videoEntityCache != null) {
                                        videoEntityCache.put(effect.url, svgaVideoEntity);
                                        playSvga(effect, textConfig, svgaVideoEntity);
                                    }
                                }

                                @Override
                                public void onError() {
                                    Logz.tag(TAG).error("preLoadNormalAnim parseSvga onError");
                                    layout.setShowState(false);
                                    EventBus.getDefault().post(new CloseSvgaViewEvent());
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.error(e);
                        Logz.tag(TAG).errorFormat("preLoadNormalAnim map onError : %s", e.toString());
                        // Fallback config: content mode NONE, text at TOP, default image size 80
                        // and no image keys. The video lookup below mirrors onNext.
                        GiftEffectJsonConfig config = new GiftEffectJsonConfig();
                        config.contentMode = GiftEffectJsonConfig.CONTENT_MODE_NONE;
                        config.textPosition = GiftEffectJsonConfig.TEXT_POSITION_TOP;
                        if (videoEntityCache == null) {
                            videoEntityCache = new LruCache<>(3);
                        }
                        if (effect != null && videoEntityCache != null && videoEntityCache.get(effect.url) != null) {
                            playSvga(effect, config, videoEntityCache.get(effect.url));
                        } else {
                            parseSvgaFile(new SVGAParser.ParseCompletion() {
                                @Override
                                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                    if (effect != null && videoEntityCache != null) {
                                        videoEntityCache.put(effect.url, svgaVideoEntity);
                                        playSvga(effect, config, videoEntityCache.get(effect.url));
                                    }
                                }

                                @Override
                                public void onError() {
                                    layout.setShowState(false);
                                    EventBus.getDefault().post(new CloseSvgaViewEvent());
                                }
                            });
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void bindVideoEntity(SVGAVideoEntity entity, GiftEffectJsonConfig textConfig) {
        // Example: a square video gives scale 1. getVideoSize is called on entity, so entity must
        // be non-null here.
        scale = entity.getVideoSize().getWidth() / entity.getVideoSize().getHeight();
        LiveSvgaLayout target = this.layout;
        SvgaGiftTextHelper.buildLayoutConstraints(target.svgaImageView, target.giftTipsLayout, effect, textConfig, scale).applyTo(target);
        videoEntity = entity;
        dynamicEntity = new SVGADynamicEntity();
        SvgaGiftTextHelper.setupDynamicEntity(target.getContext(), effect, textConfig, dynamicEntity);
        // The drawable combines the video with dynamic content that setupDynamicEntity builds from
        // the effect and config. Loops of 1 make each pass end in svgaCallback.onFinished, which
        // drives the combo replays.
        drawable = new SVGADrawable(videoEntity, dynamicEntity);
        target.svgaImageView.setImageDrawable(drawable);
        target.svgaImageView.setLoops(1);
    }

    /**
     * Non-local effects get duration 0 and their text here; auto-play effects hide the tips before
     * the animation starts.
     */
    private void showEffect(GiftEffectJsonConfig textConfig, SVGAVideoEntity svgaVideoEntity, LiveWebAnimEffect liveWebAnimEffect) {
        bindVideoEntity(svgaVideoEntity, textConfig);
        if (!liveWebAnimEffect.isLocalSend) {
            layout.svgaImageView.setGivenDuration(0);
            startTextAnimation(liveWebAnimEffect);
        }
        if (videoEntity != null) {
            if (liveWebAnimEffect.isAutoPlay) {
                layout.giftTipsLayout.setVisibility(View.GONE);
            }
            layout.svgaImageView.startAnimation();
        }
    }

    /**
     * Shows the layout and picks the starting count: the tracker's level for the transaction plus
     * propStep when that level is non-zero, otherwise propBase. Example: level 5 and step 2 give
     * x7; no level and propBase 1 give x1. It then records propCount as the new level.
     */
    private void startTextAnimation(LiveWebAnimEffect liveWebAnimEffect) {
        Logz.tag(TAG).logFormat("startTextAnimation liveWebAnimEffect : %s ", liveWebAnimEffect);

        layout.setShowState(true);
        layout.setVisibility(View.VISIBLE);
        // With transaction id 0, tips that are hidden stay hidden.
        if (liveWebAnimEffect.transactionId != 0 && layout.giftTipsLayout.getVisibility() == View.GONE) {
            layout.giftTipsLayout.setVisibility(View.VISIBLE);
        }
        if (LiveGiftCountTracker.getInstance().getLevel(liveWebAnimEffect.transactionId) != 0) {
            currentShowNumber = LiveGiftCountTracker.getInstance().getLevel(liveWebAnimEffect.transactionId) + liveWebAnimEffect.propStep;
        } else {
            currentShowNumber = liveWebAnimEffect.propBase;
        }
        layout.giftTipsLayout.showGiftTips(liveWebAnimEffect.senderName, liveWebAnimEffect.receiverName, liveWebAnimEffect.giftName, "x" + currentShowNumber);
        LiveGiftCountTracker.getInstance().updateLevel(liveWebAnimEffect.transactionId, liveWebAnimEffect.propCount);
    }

    /**
     * Merges an incoming hit into the running one only when the layout is shown, user type and
     * transaction id match, the incoming effect is not auto-play and its reason is not 2. The new
     * propStep and propCount are copied onto the current effect, so later replays in onFinished
     * count toward the new target.
     */
    @Override
    public boolean canAppend(LiveWebAnimEffect liveWebAnimEffect) {
        if (layout.isShowState() && effect != null && effect.userType == liveWebAnimEffect.userType && effect.transactionId == liveWebAnimEffect.transactionId && !liveWebAnimEffect.isAutoPlay && liveWebAnimEffect.reason != 2) {
            Logz.tag(TAG).log("isAppendAnimEffect==effect.propStep====" + liveWebAnimEffect.propStep + " effect.propCount==== " + liveWebAnimEffect.propCount);
            effect.propStep = liveWebAnimEffect.propStep;
            effect.propCount = liveWebAnimEffect.propCount;
            return true;
        }
        return false;
    }


    @Override
    public void pause() {
        if (layout != null && layout.svgaImageView != null) {
            if (layout.svgaImageView.isAnimating()) {
                layout.svgaImageView.pauseAnimation();
            }
        }
    }

    /**
     * Any argument tears the player down through onDestroy.
     */
    @Override
    public void setPaused(boolean isPaused) {
        this.onDestroy();
    }

    /**
     * Null effects are ignored. The callback is attached before preloading so the first pass's
     * finish reaches svgaCallback.
     */
    @Override
    public void loadEffect(final LiveWebAnimEffect liveWebAnimEffect) {
        if (liveWebAnimEffect == null) {
            return;
        }
        this.effect = liveWebAnimEffect;
        Logz.tag(TAG).logFormat("loadAnim liveWebAnimEffect : %s ", liveWebAnimEffect.toString());
        layout.svgaImageView.setCallback(svgaCallback);
        preloadAnim(liveWebAnimEffect);
    }

    /**
     * Acts only while an effect is shown and its currCount is below propCount. It sets currCount
     * to propCount so the same target is not counted twice, adds one propStep to the shown number
     * and replays. Example: shown x3, step 1, currCount 3 and propCount 4 give x4.
     */
    @Override
    public void triggerDoubleHit() {
        Logz.tag(TAG).log("triggerDoubleHit==== effeft : " + effect);

        if (effect != null && layout.isShowState()) {
            if (effect.currCount < effect.propCount) {
                effect.currCount = effect.propCount;
                currentShowNumber += effect.propStep;
                Logz.tag(TAG).log("triggerDoubleHit==== currentShowNumber : " + currentShowNumber);
                layout.giftTipsLayout.showGiftTips(effect.senderName, effect.receiverName, effect.giftName, "x" + currentShowNumber);
                if (videoEntity != null) {
                    layout.svgaImageView.setGivenDuration(DURATION_INFINITE);
                    layout.svgaImageView.startAnimation();
                }
            }
        }
    }

    /**
     * Full teardown: clears the effect so later callbacks stop playing it, empties both caches,
     * stops and clears both views, and drops the video and the drawable.
     */
    @Override
    public void onDestroy() {
        Logz.tag(TAG).log("onDestroy()");

        effect = null;

        if (effectConfigCache != null) {
            effectConfigCache.evictAll();
        }
        if (videoEntityCache != null) {
            videoEntityCache.evictAll();
        }
        if (layout.svgaImageView != null) {
            layout.svgaImageView.stopAnimation(true);
            layout.svgaImageView.setImageDrawable(null);
            layout.setShowState(false);
        }

        if (layout.mountSvgaView != null) {
            layout.mountSvgaView.stopAnimation(true);
        }

        if (videoEntity != null) {
            videoEntity = null;
        }

        if (drawable != null) {
            drawable.setCallback(null);
            drawable = null;

        }
    }

    /**
     * Works like onDestroy, but effect and videoEntity keep their last values.
     */
    @Override
    public void reset() {
        Logz.tag(TAG).log("reset()");

        if (effectConfigCache != null) {
            effectConfigCache.evictAll();
        }

        if (videoEntityCache != null) {
            videoEntityCache.evictAll();
        }

        if (layout.mountSvgaView != null) {
            layout.mountSvgaView.stopAnimation(true);
        }


        if (layout.svgaImageView != null) {
            layout.svgaImageView.stopAnimation(true);
            layout.svgaImageView.setImageDrawable(null);
            layout.setShowState(false);

        }

        if (drawable != null) {
            drawable.setCallback(null);
            drawable = null;
        }
    }


}
