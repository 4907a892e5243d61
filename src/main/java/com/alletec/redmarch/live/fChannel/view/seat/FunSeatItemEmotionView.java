/*
 * Plays a seat's emotion animation and then swaps it for a still image. loadAndPlay looks the
 * emotion up in EmotionCache, sizes the image view and asks SvgaFileLoader to parse the package.
 * The parse callback posts a short-delayed runnable that hands the decoded entity to
 * playLoadedEntity. When the animation finishes, setStopImage shows the chosen still image and,
 * after HIDE_DELAY, hides the view and notifies the EmotionListener. playingId ties these steps
 * together so that a finish from an earlier emotion cannot overwrite a newer one, and each pending
 * runnable is cancelled before its replacement is posted.
 */
package com.alletec.redmarch.live.fChannel.view.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import androidx.annotation.Nullable;

import app.action.LayoutWidget;
import app.image.loader.ImageLoaderDelegate;
import util.log.Logger2;
import base.utils.display.DensityUtils;
import live.emotion.cache.EmotionCache;
import live.emotion.model.EmotionInfo;
import live.emotion.model.EmotionMessage;
import app.live.svga.SvgaFileLoader;

public class FunSeatItemEmotionView extends LinearLayout implements LayoutWidget {
    /**
     * Milliseconds the still image stays visible before the view is hidden and the listener is
     * told.
     */
    public static final int HIDE_DELAY = 3000;

    /**
     * 16 dp converted to pixels for the current display; it is the base size passed to
     * SvgaFileLoader.computeSize.
     */
    public static final int EMOTION_SIZE_DP =
            DensityUtils.dpToPx(16f);

    public SVGAImageView svgaImageView;
    public SVGAParser svgaParser;
    /**
     * Emotion id of the latest loadAndPlay call; setStopImage compares against it to drop finishes
     * of superseded emotions.
     */
    public long playingId;
    /**
     * Hide task posted by setStopImage; kept so a new playback or a new still image can cancel it.
     */
    public Runnable stopRunnable;
    /**
     * Delayed play task posted when parsing completes; kept so a later parse result replaces it
     * rather than stacking on it.
     */
    public Runnable showRunnable;

    public FunSeatItemEmotionView.EmotionListener emotionListener;

    public FunSeatItemEmotionView(Context context) {
        this(context, null);
    }

    public FunSeatItemEmotionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunSeatItemEmotionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public FunSeatItemEmotionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_layout_guest_emotion;
    }

    @Override
    public void init(Context context, AttributeSet attributeSet, int defStyleRes) {
        // Inflates into this layout, so the returned view is this container and the image view is
        // found inside it.
        View inflate = View.inflate(context, getLayoutId(), this);

        LayoutParams layoutParams = generateDefaultLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);

        setGravity(Gravity.CENTER);

        svgaImageView = inflate.findViewById(R.id.svga_imageview);
    }


    /**
     * load 完成 缓存后加载播放数据
     */
    private void playLoadedEntity(EmotionMessage message, SVGAVideoEntity videoItem) {
        // Looked up again because the cache entry may be gone between load and playback; with no
        // entry nothing plays.
        EmotionInfo emotionInfo = EmotionCache.getInstance().getEmotionInfo(message.emotionId);
        if (emotionInfo == null) {
            return;
        }

        svgaImageView.setVideoItem(videoItem);
        // Keeps the last frame on screen after stopping, so the still image can replace it without
        // a blank gap.
        svgaImageView.setClearsAfterStop(false);

        // 播放表情
        svgaImageView.setVisibility(View.VISIBLE);

        // An index of -1 plays 10 loops; setStopImage needs a non-negative index, so such messages
        // end on the last frame and never schedule the hide.
        if (message.repeatStopImageIndex == -1) {
            svgaImageView.setLoops(10);
        } else {
            svgaImageView.setLoops(emotionInfo.repeatCount);
        }

        // Without a handler the view is detached and nothing was posted; otherwise a hide left
        // over from a previous emotion is cancelled so it cannot hide this one.
        if (getHandler() != null) {
            getHandler().removeCallbacks(stopRunnable);
        }
        svgaImageView.startAnimation();
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {
                Logger2.debug("------------------------ i " + i + " v " + v);
            }

            @Override
            public void onFinished() {
                // The message captured here is the one this playback started with, so setStopImage
                // can check that it is still current.
                setStopImage(message);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });
    }

    /**
     * 播放停止后换成 图片
     */
    private void setStopImage(EmotionMessage message) {
        // Ignores null, and ignores finishes of any emotion other than the latest one loaded.
        if (message == null || playingId != message.emotionId) {
            return;
        }

        // 播放完毕，显示静态图
        EmotionInfo emotion = EmotionCache.getInstance().getEmotionInfo(message.emotionId);

        int repeatStopImageIndex = message.repeatStopImageIndex;

        // Example: with three stop images, indexes 0 to 2 show an image, while -1 or 3 do nothing,
        // leaving the view as it is and the listener uncalled.
        if (emotion != null && repeatStopImageIndex >= 0 && repeatStopImageIndex < emotion.repeatStopImages.size()) {

            // Uses the same sizing as setSvgaParam, so the still image fills the animation's box.
            int[] computeSize = SvgaFileLoader.computeSize(emotion.aspect, emotion.factor, EMOTION_SIZE_DP);
            ImageLoaderOptions.Builder builder =
                    new ImageLoaderOptions.Builder()
                            .dontAnimate(true)
                            .centerCrop()
                            .overrideSize(computeSize[0], computeSize[1])
                            .placeholderResId(R.drawable.live_default_image);

            ImageLoaderDelegate.getInstance().display(emotion.repeatStopImages.get(repeatStopImageIndex),
                    svgaImageView, builder.build());

            if (getHandler() != null) {
                getHandler().removeCallbacks(stopRunnable);
            }
            // Hides the view, drops its drawable, then reports completion; it runs HIDE_DELAY ms
            // after the still image is shown.
            stopRunnable = new Runnable() {
                @Override
                public void run() {
                    if (svgaImageView != null) {
                        svgaImageView.setVisibility(View.GONE);
                        svgaImageView.setImageDrawable(null);
                    }

                    if (emotionListener != null) {
                        emotionListener.onFinished();
                    }
                }
            };

            // When the view is detached, the hide is not scheduled and the listener is never
            // called.
            if (getHandler() != null) {
                getHandler().postDelayed(stopRunnable, HIDE_DELAY);
            }
        }
    }


    public void setEmotionListener(EmotionListener listener) {
        this.emotionListener = listener;
    }

    public void loadAndPlay(EmotionMessage message) {
        if (message == null) {
            return;
        }
        EmotionInfo emotionInfo = EmotionCache.getInstance().getEmotionInfo(message.emotionId);

        if (emotionInfo == null) {
            return;
        }

        // Set before the async load, so any finish from an earlier emotion is ignored from this
        // point on.
        playingId = message.emotionId;
        // 动画播放前设置宽高
        setSvgaParam(emotionInfo);

        // 载入播放
        if (svgaParser == null) {
            // Created on first use and reused for later loads.
            svgaParser = new SVGAParser(getContext());
        }

        SvgaFileLoader.loadSvga(svgaParser, SvgaFileLoader.getIndexSvgaPath(emotionInfo.svgaPackageId), emotionInfo.svgaPackageId, String.valueOf(emotionInfo.svgaPackageId),
                new EntityLoadCallback(this, message));
    }

    /**
     * Carries the message through to playback; as an inner class it also reads this view's handler
     * and runnable fields.
     */
    private class EntityLoadCallback implements SVGAParser.ParseCompletion {
        private final FunSeatItemEmotionView view;
        private final EmotionMessage message;

        public EntityLoadCallback(FunSeatItemEmotionView view, EmotionMessage message) {
            this.view = view;
            this.message = message;
        }

        @Override
        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
            // 载入成功进行播放 建议更新UI操作
            if (getHandler() != null) {
                // Cancels an earlier parse result that has not played yet, so only the latest one
                // is shown.
                getHandler().removeCallbacks(showRunnable);
            }
            showRunnable = new ShowEntityRunnable(this, svgaVideoEntity);
            if (getHandler() != null) {
                // Plays 100 ms later on the view's handler; if the view is detached when parsing
                // completes, the entity is dropped.
                getHandler().postDelayed(showRunnable, 100);
            }
        }

        @Override
        public void onError() {
        }
    }

    private class ShowEntityRunnable implements Runnable {
        private final EntityLoadCallback callback;
        private final SVGAVideoEntity entity;

        public ShowEntityRunnable(EntityLoadCallback callback, SVGAVideoEntity svgaVideoEntity) {
            this.callback = callback;
            this.entity = svgaVideoEntity;
        }

        @Override
        public void run() {
            // Goes through the callback's stored view and message rather than through the outer
            // fields.
            callback.view.playLoadedEntity(callback.message, entity);
        }
    }

    private void setSvgaParam(EmotionInfo info) {
        int[] computeSize = SvgaFileLoader.computeSize(info.aspect, info.factor, EMOTION_SIZE_DP);
        // Applies the computed width ([0]) and height ([1]) before the entity arrives.
        svgaImageView.setLayoutParams(new LinearLayout.LayoutParams(computeSize[0], computeSize[1]));
        svgaImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (svgaImageView != null) {
            // Stops and clears the animation and removes the callback, so a detached view does not
            // reach setStopImage through onFinished.
            svgaImageView.stopAnimation(true);
            svgaImageView.setCallback(null);
        }
    }

    public interface EmotionListener {
        void onFinished();
    }
}
