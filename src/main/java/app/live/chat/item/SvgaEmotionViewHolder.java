/*
 * Chat row that shows an animated SVGA emotion under the user header. On bind it looks up the
 * emotion in the emotion cache and sizes the view from it. A comment not yet flagged as played
 * starts an asynchronous SVGA load that ends in playEmotionAnim; a flagged one shows the still
 * image for repeatStopImageIndex at once. When playback finishes, loadEmotionImage swaps in that
 * still image and sets the flag. While the view is attached, the holder listens on EventBus, so a
 * package whose load returned false at bind can be loaded and played when a matching effect id
 * arrives.
 */
package app.live.chat.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.effect.model.EffectIdModel;
import live.comment.model.LiveComment;
import live.emotion.cache.EmotionCache;
import live.emotion.model.EmotionInfo;
import app.live.svga.SvgaFileLoader;
import base.utils.display.DensityUtils;
import app.image.loader.ImageLoaderDelegate;
import com.opensource.svgaplayer.SVGACallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SvgaEmotionViewHolder extends BaseChatViewHolder {
    /**
     * Base edge in pixels; computeEmotionSize scales it by the emotion's factor, and the width
     * further by its aspect.
     */
    public static final int EMOTION_SIZE = DensityUtils.dpToPx(16);

    public SVGAImageView svgaView;

    /**
     * Set only when loadSvga returns false and compared against incoming EffectIdModel values.
     * Nothing resets it, so it keeps the last such id across rebinds.
     */
    public long effectId;

    public SvgaEmotionViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
        // Runs after super, so the layout is already inflated when the SVGA view is looked up.
        initSvgaView();
    }

    private void loadEmotionImage(LiveComment message) {
        if (null == message || null == message.emotion || null == svgaView) {
            return;
        }
        long emotionId = message.emotion.emotionId;
        EmotionInfo emotionInfo = EmotionCache.getInstance().getEmotionInfo(emotionId);

        int repeatStopImageIndex = message.emotion.repeatStopImageIndex;
        // With no info, or an index outside repeatStopImages (including -1, which playEmotionAnim
        // uses for its long loop), the animation is stopped and loops are cleared, and no still
        // image is shown. With three stop images, only indexes 0 to 2 reach the image load.
        if (emotionInfo == null || repeatStopImageIndex < 0 || repeatStopImageIndex >= emotionInfo.repeatStopImages.size()) {
            svgaView.clearAnimation();
            svgaView.stopAnimation();
            svgaView.stopAnimation(true);
            svgaView.setLoops(0);
            return;
        }

        int[] wh = computeEmotionSize(emotionInfo.aspect, emotionInfo.factor);
        ImageLoaderOptions.Builder builder = new ImageLoaderOptions.Builder().dontAnimate(true)
                .centerCrop()
                .overrideSize(wh[0], wh[1])
                .placeholderResId(emotionInfo.emotionId == 1L ? R.drawable.dice_0 : 0);
        ImageLoaderOptions options = builder.build();

        ImageLoaderDelegate.getInstance().display(emotionInfo.repeatStopImages.get(repeatStopImageIndex), svgaView, options);

        // This flags the comment whose animation finished, so a rebind shows the still image
        // directly instead of replaying.
        message.anonymous = true;
    }

    /**
     * 播放表情动画
     */
    void playEmotionAnim(LiveComment message, SVGAVideoEntity videoItem, EmotionInfo emotionInfo) {
        svgaView.clearAnimation();
        svgaView.stopAnimation();

        if (emotionInfo == null) {
            return;
        }

        svgaView.setVideoItem(videoItem);

        // An index of -1 selects 9999 loops. Any other index plays repeatCount loops, after which
        // onFinished loads the still image for that index.
        if (message.emotion.repeatStopImageIndex == -1) {
            svgaView.setLoops(9999);
        } else {
            svgaView.setLoops(emotionInfo.repeatCount);
        }
        svgaView.startAnimation();

        // Set after startAnimation and replacing any earlier callback, so only the most recently
        // started playback leads to loadEmotionImage.
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Uses the comment captured when playback started, which may differ from
                // this.message if the row was rebound meanwhile.
                loadEmotionImage(message);
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {
            }
        });
    }

    /**
     * Returns {width, height} in pixels, truncated toward zero. Example: with EMOTION_SIZE 48 px
     * (16 dp at density 3), aspect 1.5 and factor 2, the width is 144 and the height 96.
     */
    private int[] computeEmotionSize(float aspect, float factor) {
        int[] wh = new int[2];
        wh[0] = (int) (EMOTION_SIZE * aspect * factor);
        wh[1] = (int) (EMOTION_SIZE * factor);
        return wh;
    }

    private void applyEmotionSize(EmotionInfo emotionInfo) {
        if (emotionInfo == null) {
            return;
        }
        int[] wh = computeEmotionSize(emotionInfo.aspect, emotionInfo.factor);
        // This cast requires the SVGA view's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) svgaView.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        svgaView.setLayoutParams(params);
    }

    private void renderEmotion(LiveComment message) {
        if (null == message || null == message.emotion) {
            return;
        }
        long id = message.emotion.emotionId;
        EmotionInfo info = (EmotionCache.getInstance()).getEmotionInfo(id);
        // The anonymous flag set by loadEmotionImage chooses the path: an unplayed comment is
        // sized and loaded for animation, while a played one is shown as its still image.
        if (!this.message.anonymous) {
            if (info != null) {
                applyEmotionSize(info);
                SVGAParser parser = new SVGAParser(context);
                // The package id is passed both as a number and in string form. The callback keeps
                // this holder, the comment and the info for playback.
                boolean ret = SvgaFileLoader.loadSvga(parser, SvgaFileLoader.getIndexSvgaPath(info.svgaPackageId), info.svgaPackageId, String.valueOf(info.svgaPackageId), new EmotionParseCallback(this, message, info));
                if (!ret) {
                    // Recorded so that updateSVGAEmotion can retry this package when an event with
                    // the same id arrives.
                    effectId = info.svgaPackageId;
                    if (this.message != null && this.message.user != null) {
                        Logz.tag("live_svga_emotion").debug("renderEmotion mEffectId:%d,name:%s", effectId, this.message.user.name);
                    }
                }
            }
        } else {
            // Both calls return early when info is null.
            applyEmotionSize(info);
            loadEmotionImage(message);
        }
    }

    private void initSvgaView() {
        svgaView = findView(R.id.live_chat_svga_image);
        // Registration follows attach state, so only attached rows receive events. The
        // isRegistered checks keep repeated attach callbacks from registering twice, which
        // EventBus rejects.
        svgaView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(SvgaEmotionViewHolder.this)) {
                    EventBus.getDefault().register(SvgaEmotionViewHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (EventBus.getDefault().isRegistered(SvgaEmotionViewHolder.this)) {
                    EventBus.getDefault().unregister(SvgaEmotionViewHolder.this);
                }
            }
        });
    }

    @Override
    public void bindContent(LiveComment message) {
        // renderEmotion reads this.message for the played flag, so the field is set here as well.
        this.message = message;
        renderEmotion(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_item_comment_emotion;
    }

    @Override
    public ImageView getStatusView() {
        // Without a status view, bind skips the status setup entirely.
        return null;
    }

    @Override
    public TextView getTextView() {
        // Without a text view, applyEmojiSpans returns at once.
        return null;
    }

    @Override
    public boolean isStatusVisible() {
        // true makes the base class bind the user header and wire the avatar clicks.
        return true;
    }

    /**
     * Reloads and plays the emotion animation when the event's effect id matches and nothing is playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSVGAEmotion(EffectIdModel idModel) {
        if ((message != null) && (message.user != null)) {
            Logz.tag("live_svga_emotion").debug("updateSVGAEmotion mEffectId:%d,isAnimating:%b,name:%s", effectId, svgaView.isAnimating(), message.user.name);
        }
        // effectId starts at 0, so an event with value 0 also matches a holder that never recorded
        // a failed load.
        if (idModel.value == effectId && !svgaView.isAnimating()) {
            SVGAParser parser = new SVGAParser(context);
            SvgaFileLoader.loadSvga(parser, SvgaFileLoader.getIndexSvgaPath(effectId), effectId, String.valueOf(effectId), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    svgaView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read when the delayed task runs, so playback uses
                            // whatever comment the row holds then, with its emotion info looked up
                            // fresh from the cache.
                            if (null == message || null == message.emotion) {
                                Logz.tag("live_svga_emotion").info("emotionMsg == null");
                                return;
                            }
                            EmotionInfo info = (EmotionCache.getInstance()).getEmotionInfo(message.emotion.emotionId);
                            playEmotionAnim(message, videoItem, info);
                            Logz.tag("live_svga_emotion").verbose("updateSVGAEmotion startEmotionAnim emotionId = %s", message.emotion.emotionId);
                        }
                    }, 100);
                }

                @Override
                public void onError() {
                }
            });
        }
    }
}
