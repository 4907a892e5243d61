/*
 * Renders one gift-combo lane: a bar about one screen wide that shows the sender, the receiver, a
 * gift icon and an animated count, and paints its own gradient background. A caller binds a
 * GiftPanelState with bindDanmu. That call resets the count views, slides the bar in from the
 * right and springs the count text in. After that, either addNumRunnable (combo level 0) steps the
 * count through addLizhiNum on delays taken from the state, or a 4-second timeout ends the lane.
 * dismiss and timeOutDismiss slide the bar off to the left, trim the extra count views and report
 * back through LiveDanmuListener with the lane index. Every animation runs on Rebound springs from
 * a SpringSystem built in onAttachedToWindow, so the view must be attached before any of these
 * calls.
 */
package com.alletec.redmarch.live.danmu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.alletec.redmarch.common.models.bean.BadgeImage;
import com.alletec.redmarch.gift.view.LiveLizhiText;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.anim.view.ViewAnimHelper;
import app.image.loader.ImageLoaderDelegate;
import sdk.platform.AppContext;
import util.log.Logger2;
import common.util.StringUtils;
import app.gift.model.GiftPanelState;
import app.model.LiveUser;
import app.ui.view.ViewUtils;

/**
 * Relies on the lane layout holding the ids looked up in initViews. rightLayout's children up to
 * baseChildCount are the fixed ones, and the last of them serves as the current count text.
 */
public class LiveDanmuLayout extends FrameLayout {
    public final String logTag = "LiveDanmuLayout";
    /**
     * Left inset of the bar. With the width set in initViews (screen width plus 2dp), the bar's
     * right end runs past the screen edge.
     */
    public static final int DANMU_LEFT_MARGIN = ViewUtils.dpToPx(16);
    /**
     * Screen width in pixels, read once when the class loads. show moves the bar this far right as
     * the start of its slide-in, so it begins fully off-screen.
     */
    public static final float HIDDEN_Y = ViewUtils.getScreenWidth(AppContext.getContext());
    public static final int DANMU_HEIGHT = ViewUtils.dpToPx(148);
    public static final int ITEM_GAP = ViewUtils.dpToPx(1);
    /**
     * Start offset of every count text before it springs in: 148dp minus 1dp, so 147dp to the
     * right of its resting place.
     */
    public static final int HIDDEN_TRANSLATION_X = DANMU_HEIGHT - ITEM_GAP;

    /**
     * Gradient base colour while the count is not maxed, used only if no custom colour has been
     * set.
     */
    @ColorInt
    public static final int DEFAULT_BG_COLOR = Color.parseColor("#007A81");
    /**
     * Gradient base colour once GiftPanelState.isMaxed() is true, again used only if no custom
     * colour has been set.
     */
    @ColorInt
    public static final int HIGHLIGHT_BG_COLOR = Color.parseColor("#FBAC2A");

    /**
     * One LayoutParams object is kept and re-applied. topMargin places the lane vertically and is
     * animated by slideToMargin; height is switched by setMiniDanmu.
     */
    public FrameLayout.LayoutParams layoutParams;
    /**
     * Text colour for the count texts. strokeColor and shadowColor below are the gradient start
     * and end colours. All three are read from resources once in the constructor and reused for
     * every new count view.
     */
    public int textColor;

    public int strokeColor;
    public int shadowColor;

    /**
     * Paint, path and rect are used by dispatchDraw for the background. rect is the h-by-h square,
     * set in onSizeChanged, that bounds the left half-circle.
     */
    public Paint paint;
    public Path path;
    public RectF rect;

    /**
     * Distance dismiss and timeOutDismiss move the bar to the left: screen width plus 20dp. The
     * bar's right edge sits at 16dp + width + 2dp, so this leaves it 2dp past the left screen
     * edge, fully hidden.
     */
    public int slideDistance;
    /**
     * Child count of rightLayout straight after inflation. Any child at or beyond this index is an
     * extra count view added by bindDanmu or addLizhiNum.
     */
    public int baseChildCount;
    /**
     * Set while animateIn's spring runs, and cleared once the bar's translation first reaches zero
     * or below.
     */
    public boolean animating;
    /**
     * Only read by isDanmuEnabled; nothing in this class writes it.
     */
    public boolean enabled = true;
    public TextView nameText;
    public TextView receiverText;
    /**
     * Current count text. It is re-pointed at child baseChildCount - 1 of rightLayout after views
     * are trimmed, and swapped to the new view when an addLizhiNum spring comes to rest.
     */
    public LiveLizhiText lizhiNumText;

    public ImageView lizhiImage;
    public LiveLizhiText lizhiXText;
    /**
     * 包含lizhiNumText的布局，可能存在多个LiveLizhiText
     */
    public FrameLayout rightLayout;
    /**
     * Passed through to each count text's startSpring call; set by setShowFireWorkListener.
     */
    public LiveLizhiText.FireWorkCallback fireWorkListener;
    /**
     * Created in onAttachedToWindow; every spring in this class is taken from it.
     */
    public SpringSystem springSystem;
    /**
     * Every use of the listener is null-checked, so a lane with no listener still animates.
     */
    public LiveDanmuListener liveDanmuListener;
    /**
     * Channels of the current background colour. They are kept so onSizeChanged can rebuild the
     * gradient when updateGradientColors ran before the view had a size.
     */
    public int red = Color.red(DEFAULT_BG_COLOR);
    public int green = Color.green(DEFAULT_BG_COLOR);
    public int blue = Color.blue(DEFAULT_BG_COLOR);
    /**
     * State of the gift currently bound. It stays set after dismissal, so methods check active as
     * well as null.
     */
    public GiftPanelState liveDanmu;
    /**
     * 当前弹道充当的位置索引，用于更新送礼效果数据用
     */
    public int index;
    public long liveId;
    /**
     * Becomes true after setDanmuLayoutBackgroundColor. While it is set, bindDanmu and addLizhiNum
     * keep that colour instead of picking the default or highlight colour.
     */
    public boolean customBackground = false;
    /**
     * 自然终止动画中
     */
    public boolean dismissing;
    /**
     * 是否显示，一个或者多个礼物，false就是啥都没有
     */
    public boolean active;
    /**
     * Stays true from bindDanmu until an exit spring comes to rest, whereas active drops at the
     * start of the exit. timeOutDismiss runs unless both are false.
     */
    public boolean shouldShow;
    /**
     * Main-thread handler for addNumRunnable. The timeout runnable goes through the view's own
     * queue instead, so each runnable is cancelled through its matching removeCallbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Switches between NormalDimens and MiniDimens sizes and hides the name texts; changed only
     * through setMiniDanmu.
     */
    public boolean miniDanmu = false;

    public LiveDanmuLayout(Context context) {
        this(context, null);
    }

    public LiveDanmuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs first and fixes baseChildCount. paint, path and rect are created afterwards,
     * and dispatchDraw only draws the background once rect is non-null.
     */
    public LiveDanmuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        rect = new RectF();
        Resources resources = getResources();
        textColor = resources.getColor(R.color.color_ffd754);
        strokeColor = resources.getColor(R.color.color_fff0a8);
        shadowColor = resources.getColor(R.color.color_ffd754);
    }

    /**
     * In normal mode this writes the sender and receiver names, turning null into an empty string.
     * In mini mode the text views are left untouched, and setMiniDanmu blanks them itself.
     */
    private void updateTexts(GiftPanelState state) {
        if (miniDanmu) {
            String string;
            if (state.sender.name == null) {
                string = "";
            } else {
                string = state.sender.name;
            }
        } else {
            nameText.setText(state.sender.name == null ? "" : state.sender.name);
            receiverText.setText(state.receiverName == null ? "" : state.receiverName);
        }
    }

    /**
     * Prefers the state's effectImage, loaded at the current mode's icon size with the memory
     * cache skipped and the lizhi drawable as fallback. Without an image, the built-in drawable is
     * shown only when sendCount is exactly 2; otherwise the icon is hidden.
     */
    private void updateLizhiImage(GiftPanelState state) {
        if (!StringUtils.isEmpty(state.effectImage)) {
            lizhiImage.setVisibility(VISIBLE);
            int lizhiSize = miniDanmu
                    ? DanmuDimens.MiniDimens.iconSize
                    : DanmuDimens.NormalDimens.iconSize;
            int lizhiHeight = miniDanmu
                    ? DanmuDimens.MiniDimens.iconSize
                    : DanmuDimens.NormalDimens.iconSize;
            ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                    .fallbackResId(R.drawable.lizhi).
                            overrideSize(lizhiHeight, lizhiSize).skipMemoryCache().build();
            String effectImage = state.effectImage;
            ImageLoaderDelegate.getInstance().loadWithOptions(effectImage, lizhiImage, options);
        } else {
            if (state.sendCount == 2) {
                lizhiImage.setImageResource(R.drawable.lizhi);
                lizhiImage.setVisibility(VISIBLE);
            } else {
                lizhiImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Slides the whole bar from the right screen edge to its resting place, with translation equal
     * to screenWidth × (1 − value). On a 1080px screen, a value of 0.5 gives 540px. Tension 100
     * with friction 7 lets the value pass 1, so the bar briefly crosses zero, and that is where
     * animating is cleared.
     */
    private void animateIn() {
        Spring spring = springSystem.createSpring();
        spring.setSpringConfig(
                SpringConfig.fromOrigamiTensionAndFriction(100, 7));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                animating = true;
                // Visibility comes back only once the spring starts, after show has already moved
                // the bar off-screen.
                setVisibility(VISIBLE);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                spring.destroy();
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                float currentValue = (float) (ViewUtils.getScreenWidth(getContext()) * (1 - value));

                if (currentValue <= 0) {
                    animating = false;
                }

                ViewAnimHelper.setTranslationX(LiveDanmuLayout.this, currentValue);
            }
        });

        spring.setEndValue(1);
    }

    /**
     * Entry animation of the count text, run alongside animateIn; a pending timeout is cancelled
     * first. When the text comes to rest, the firework fires and the listener gets the repeat
     * count. Combo level 0 then calls dismiss if dismissing is set, or queues the next step. Any
     * other level gets the 4-second timeout, and also the step runnable but only when the state
     * has no positive timestamp.
     */
    private void startLizhiAnimation() {
        cancelTimeOut();
        lizhiNumText.setTranslationX(HIDDEN_TRANSLATION_X);
        lizhiNumText.setLiveDanmu(liveDanmu);
        lizhiNumText.startSpring(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                setVisibility(VISIBLE);
                if (liveDanmuListener != null) {
                    // onDanmuShow reports the lane index as soon as the count text begins to move.
                    liveDanmuListener.onDanmuShow(index);
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                lizhiNumText.dispatchFireWork();
                if (liveDanmuListener != null) {
                    liveDanmuListener.onDanmuCount(index, liveDanmu.getRepeatCount());
                }
                if (liveDanmu.comboLevel == 0) {
                    if (dismissing) {
                        dismiss();
                    } else {
                        handler.postDelayed(addNumRunnable, liveDanmu.getDelay());
                    }
                } else {
                    if (liveDanmu.timestamp <= 0) {// 如果有timestamp, 就不加连击倒数
                        handler.postDelayed(addNumRunnable, liveDanmu.getDelay());
                    }
                    Logz.tag("test_danmu_bug").info("postTimeOutRunnable 2");
                    scheduleTimeOut();
                }
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                double value = spring.getCurrentValue();
                // Value 0 gives the full 147dp offset and value 1 gives 0; any overshoot carries
                // the text briefly left of its resting place.
                float currentValue = (float) (HIDDEN_TRANSLATION_X * (1 - value));
                ViewAnimHelper.setTranslationX(lizhiNumText, currentValue);
            }
        }, fireWorkListener, this);
    }

    /**
     * One counting step, acting only for combo level 0. advance() on the state yields the wait
     * before the next step. A positive result shows the new repeat count through addLizhiNum with
     * that wait; zero or less ends the lane with dismiss. addLizhiNum re-posts this runnable when
     * its spring rests, which keeps the loop going.
     */
    public Runnable addNumRunnable = new Runnable() {
        @Override
        public void run() {
            if (liveDanmu.comboLevel == 0) {
                int delay = liveDanmu.advance();
                if (delay > 0) {
                    Logz.tag("test_danmu_bug").info("addNumToDanmu");
                    addLizhiNum(liveDanmu.getRepeatCount(), delay);
                } else {
                    Logz.tag("test_danmu_bug").info("dismissDanmuView");
                    dismiss();
                }
            }
        }
    };

    /**
     * 执行进场效果
     */
    private void show() {
        // The order matters: hide, park the bar one screen width to the right, then start both
        // springs. animateIn's activate callback makes the bar visible again.
        setVisibility(INVISIBLE);
        ViewAnimHelper.setTranslationX(this, HIDDEN_Y);
        lizhiNumText.setVisibility(VISIBLE);
        animateIn();
        startLizhiAnimation();
    }

    /**
     * Inflates a count text against rightLayout so it gets matching layout params, but does not
     * attach it; the caller adds it with its own params.
     */
    private LiveLizhiText createLizhiText(@ColorInt int gradientStartColor, @ColorInt int gradientColor, @ColorInt int textColor) {
        LiveLizhiText text = (LiveLizhiText) LayoutInflater.from(getContext()).inflate(R.layout.live_view_hit_lizhi_text, rightLayout, false);
        styleLizhiText(text, gradientStartColor, gradientColor, textColor);
        return text;
    }

    /**
     * New count texts start invisible and shifted by HIDDEN_TRANSLATION_X. They appear only once
     * something shows them and a spring slides them in.
     */
    private void styleLizhiText(LiveLizhiText text, @ColorInt int gradientStartColor, @ColorInt int gradientColor, @ColorInt int textColor) {
        text.setGradientColors(gradientStartColor, gradientColor);
        text.setTextColor(textColor);
        text.setTextSize(miniDanmu
                ? DanmuDimens.MiniDimens.numTextSize
                : DanmuDimens.NormalDimens.numTextSize);
        text.setVisibility(INVISIBLE);
        text.setTranslationX(HIDDEN_TRANSLATION_X);
        text.setGravity(Gravity.CENTER);
    }

    /**
     * Sizes the bar to the screen width plus 2dp at the normal height and inflates the lane layout
     * into this view. baseChildCount is taken straight after inflation, so it counts only the
     * layout's own children of rightLayout.
     */
    private void initViews(Context context) {
        int width = ViewUtils.getScreenWidth(context);
        layoutParams = new FrameLayout.LayoutParams(width + ViewUtils.dpToPx(2), DanmuDimens.NormalDimens.layoutHeight);
        layoutParams.leftMargin = DANMU_LEFT_MARGIN;
        setLayoutParams(layoutParams);
        slideDistance = width + ViewUtils.dpToPx(20);
        inflate(context, R.layout.live_view_damu, this);
        nameText = ((TextView) findViewById(R.id.live_danmu_name_tv));
        receiverText = ((TextView) findViewById(R.id.live_danmu_receiver_tv));
        lizhiNumText = ((LiveLizhiText) findViewById(R.id.live_danmu_lizhi_num_tv));
        lizhiImage = ((ImageView) findViewById(R.id.live_lizhi_img));
        lizhiXText = ((LiveLizhiText) findViewById(R.id.live_danmu_lizhi_x));
        rightLayout = ((FrameLayout) findViewById(R.id.live_danmu_right_layout));

        // The view's own background stays transparent; the visible shape is painted in
        // dispatchDraw.
        setBackgroundColor(getResources().getColor(R.color.transparent));

        baseChildCount = rightLayout.getChildCount();
    }

    private void setDefaultBackground(@ColorInt int defaultColor) {
        customBackground = false;
        updateGradientColors(defaultColor);
    }

    /**
     * Stores the colour's channels. If the view already has a size, it rebuilds the gradient along
     * the vertical middle, from full alpha on the left to 0x1A on the right. Before layout only
     * the channels change, and onSizeChanged builds the shader later.
     */
    private void updateGradientColors(@ColorInt int bgColor) {
        red = Color.red(bgColor);
        green = Color.green(bgColor);
        blue = Color.blue(bgColor);

        if (getWidth() > 0 && getHeight() > 0) {
            Shader shader = new LinearGradient(0, (float) getHeight() / 2, getWidth(), (float) getHeight() / 2,
                    new int[]{Color.argb(0xFF, red, green, blue), Color.argb(0x1A, red, green, blue)},
                    null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

    /**
     * Restarts the 4-second countdown to timeOutDismiss; cancelling first leaves at most one copy
     * pending.
     */
    private void scheduleTimeOut() {
        cancelTimeOut();
        postDelayed(mTimeOutRunnable, 4 * 1000L);
    }

    /**
     * Posted on the view's queue by scheduleTimeOut, and removed from it by cancelTimeOut and
     * onDetachedFromWindow.
     */
    public Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.debug("---- mTimeOutRunnable ");
            timeOutDismiss();
        }
    };

    private void cancelTimeOut() {
        if (mTimeOutRunnable != null) {
            Logz.tag("test_danmu_bug").info("removeTimeOut");
            removeCallbacks(mTimeOutRunnable);
        }
    }

    /**
     * Pixel sizes (converted from dp when the class loads) and plain text sizes for the two
     * display modes. setMiniDanmu, styleLizhiText and updateLizhiImage choose between them based
     * on miniDanmu.
     */
    public static class DanmuDimens {
        public static class NormalDimens {
            public static int layoutHeight = ViewUtils.dpToPx(56);
            public static int iconSize = ViewUtils.dpToPx(36);
            public static float xTextSize = 20;
            public static float numTextSize = 36;
        }

        public static class MiniDimens {
            public static int layoutHeight = ViewUtils.dpToPx(32);
            public static int iconSize = ViewUtils.dpToPx(20);
            public static float xTextSize = 10;
            public static float numTextSize = 16;
        }
    }

    /**
     * Starts a lane for a new gift state at the given top margin. It picks the background colour
     * (highlight once maxed, default otherwise, unless a custom colour is set) and trims
     * rightLayout back to its base children. It then points lizhiNumText at the last base child
     * and writes the texts and the starting count. Finally it marks the lane active and runs show.
     */
    public void bindDanmu(GiftPanelState danmu, int topMargin) {
        liveDanmu = danmu;
        updateLizhiImage(danmu);

        if (!miniDanmu) {
            LiveUser.toSimpleUser(danmu.sender);
            LiveUser sender = danmu.sender;
            if (sender != null && sender.badges != null) {
                for (BadgeImage img : sender.badges) {
                    Logger2.info("弹道显示icon - %s", img.toString());
                }
            }

        }


        int newTextColor = textColor;
        int newGradientStartColor = strokeColor;
        int newGradientColor = shadowColor;
        int comboLevel = danmu.comboLevel;
        if (danmu.isMaxed()) {
            if (!customBackground) {
                setDefaultBackground(HIGHLIGHT_BG_COLOR);
            }
        } else {
            if (!customBackground) {
                setDefaultBackground(DEFAULT_BG_COLOR);
            }
        }
        // 把多余的弹道的TextView,移除
        int childCount = rightLayout.getChildCount();
        if (childCount > baseChildCount) {
            // Each pass removes the child at baseChildCount, so the remaining extras shift down
            // into that slot. With a base of 2 and 4 children, two passes remove the third and
            // fourth views and leave the two base ones.
            for (int i = baseChildCount; i < childCount; i++) {
                LiveLizhiText text = ((LiveLizhiText) rightLayout.getChildAt(baseChildCount));
                text.dispatchFireWork();
                rightLayout.removeView(text);
            }
        }
        // 弹道TextView不够的时候，填充新的TextView
        if (rightLayout.getChildCount() < baseChildCount) {
            // Adds a single new count text when fewer than baseChildCount children remain, so that
            // child baseChildCount - 1 exists for the lookup below.
            LiveLizhiText text = createLizhiText(newGradientStartColor, newGradientColor, newTextColor);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = ITEM_GAP;
            rightLayout.addView(text, params);
        }
        // The count text is the last base child, whichever view now fills that slot.
        lizhiNumText = ((LiveLizhiText) rightLayout.getChildAt(baseChildCount - 1));
        lizhiNumText.setTextColor(newTextColor);
        lizhiNumText.setGradientColors(newGradientStartColor, newGradientColor);
        lizhiXText.setTextColor(newTextColor);
        lizhiXText.setGradientColors(newGradientStartColor, newGradientColor);
        updateTexts(danmu);
        // Shows the starting repeat count before any spring runs.
        lizhiNumText.setFontText(String.valueOf(danmu.getRepeatCount()));


        // topMargin, dismissing, active and shouldShow are reset before show, so callbacks from
        // the new springs see a live lane.
        layoutParams.topMargin = topMargin;
        dismissing = false;
        active = true;
        shouldShow = true;
        setLayoutParams(layoutParams);
        show();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        Logger2.debug("%s , mWidth %d, mHeight %d", logTag, getWidth(), getHeight());
        if (rect != null) {
            int width = getWidth();
            int height = getHeight();
            path.rewind();
            path.moveTo((float) height, 0);
            path.arcTo(rect, -90, -180);
            path.lineTo((float) width, (float) height);
            path.lineTo(width - (float) height / 4, (float) height / 2);
            path.lineTo((float) width, 0);
            path.lineTo((float) height, 0);
            path.close();
            canvas.drawPath(path, paint);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 获得当前的点击量
     */
    public int getCurrLizhiCount() {
        // Returns 0 once the lane is idle, even though liveDanmu still holds the last state.
        if (active && liveDanmu != null) {
            return liveDanmu.repeatCount;
        }

        return 0;
    }

    public boolean isDanmuEnabled() {
        return enabled;
    }

    /**
     * A lane counts as idle as soon as an exit starts, before it has slid away.
     */
    public boolean isIdle() {
        return !active;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Matches an incoming update to this lane by the state's timestamp; a timestamp of -1 never
     * matches. On a match, maxCount is only ever raised: a count of 30 over a maxCount of 20 sets
     * 30, while 10 leaves 20. The count is narrowed to int.
     */
    public boolean updateIfSameId(long timestamp, long count) {
        if (!active || liveDanmu == null || liveDanmu.timestamp == -1) {
            return false;
        }

        boolean equals = liveDanmu.timestamp == timestamp;
        if (equals) {
            if (count > liveDanmu.maxCount) {
                liveDanmu.maxCount = (int) count;
            }
        }
        return equals;
    }

    /**
     * Handles a timestamp-matched lane whose combo level is not 0 and returns true. A dismissDelay
     * of zero or less dismisses at once; a positive one posts addNumRunnable after that delay.
     * Inactive lanes, other timestamps and combo level 0 return false.
     */
    public boolean dismissIfSameId(long timestamp, long dismissDelay) {
        if (!active || liveDanmu == null) {
            return false;
        }

        if (liveDanmu.timestamp == timestamp && liveDanmu.comboLevel != 0) {
            if (dismissDelay > 0) {
                handler.postDelayed(addNumRunnable, dismissDelay);
            } else {
                dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * 是否小于当前送礼效果未播放的请套数
     *
     * @param num 小于当前送礼效果未播放的请套数的判断
     */
    public boolean isPropSumLess(int num) {
        if (!active || liveDanmu == null) {
            Logger2.debug("LiveHitLayout - default return true");
            // An idle lane reports true for any num.
            return true;
        }
        Logger2.debug("LiveHitLayout - mLiveDanmu.curPropSum = %s   lizhiCount = %s", liveDanmu.repeatCount, num);

        // The comparison is strict, so a repeatCount of 5 against a num of 5 gives false.
        boolean isLess = liveDanmu.repeatCount < num;
        Logger2.debug("LiveHitLayout - return %s", isLess);
        return isLess;
    }

    /**
     * Shows the next count, totalNum, as a fresh text that springs in from the right while the
     * current one fades out. The background switches to the highlight colour once the state is
     * maxed, leftover extra views are trimmed, and repeatCount is updated before the spring
     * starts. delay is the wait used to re-post addNumRunnable at rest.
     */
    public void addLizhiNum(int totalNum, int delay) {
        // A new step cancels any running timeout; it is scheduled again at rest when needed.
        cancelTimeOut();
        int newTextColor = textColor;
        int newGradientStartColor = strokeColor;
        int newGradientColor = shadowColor;
        int comboLevel = liveDanmu.comboLevel;
        if (liveDanmu.isMaxed()) {
            if (!customBackground) {
                setDefaultBackground(HIGHLIGHT_BG_COLOR);
            }
        }

        LiveLizhiText text2 = createLizhiText(newGradientStartColor, newGradientColor, newTextColor);
        text2.setFontText(String.valueOf(totalNum));
        // 把多余的弹道的TextView,移除
        if (rightLayout.getChildCount() > baseChildCount) {
            int childCount = rightLayout.getChildCount();
            // Each pass removes the child at baseChildCount - 1, so the newest view ends up in
            // that slot. With a base of 2 and children [A, B, C, D], B and then C are removed,
            // leaving [A, D], and D becomes lizhiNumText.
            for (int i = baseChildCount; i < childCount; i++) {
                LiveLizhiText text = ((LiveLizhiText) rightLayout.getChildAt(baseChildCount - 1));
                text.dispatchFireWork();
                rightLayout.removeView(text);
            }
            lizhiNumText = ((LiveLizhiText) rightLayout.getChildAt(baseChildCount - 1));
        }

        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.gravity = Gravity.CENTER_VERTICAL;
        rightParams.leftMargin = ITEM_GAP;
        // text2 is added after the trim, so it sits at index baseChildCount until the old count
        // text is removed at rest.
        rightLayout.addView(text2, rightParams);
        liveDanmu.repeatCount = totalNum;
        text2.setLiveDanmu(liveDanmu);
        text2.startSpring(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
                // 弹道动画开始，执行动画初始状态
                text2.setVisibility(VISIBLE);
                // The outgoing text starts fully opaque at its resting place before it fades.
                lizhiNumText.setAlpha(1);
                lizhiNumText.setTranslationX(0);
                // Combo level 1 reports the step when the text starts to move; level 0 reports it
                // at rest instead.
                if (liveDanmu != null && liveDanmu.comboLevel == 1) {
                    if (liveDanmuListener != null) {
                        liveDanmuListener.onDanmuCount(index, liveDanmu.step);
                    }
                }
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                // The swap happens only while active. If the lane was dismissed during the spring,
                // the new text stays beside the old one until the exit's trim.
                if (active) {
                    text2.dispatchFireWork();
                    // 把之前正在显示的数字信息View移除掉
                    rightLayout.removeView(lizhiNumText);
                    lizhiNumText = text2;

                    // Keeps the level-0 counting loop going with the delay passed in.
                    if (liveDanmu.comboLevel == 0) {
                        handler.postDelayed(addNumRunnable, delay);
                    }
                }

                if (liveDanmu != null && liveDanmu.comboLevel == 0) {
                    if (liveDanmuListener != null) {
                        liveDanmuListener.onDanmuCount(index, liveDanmu.step);
                    }
                }

                // Active level-0 lanes are driven by addNumRunnable, so only the other cases get
                // the 4-second timeout; comboLevel is read only when active.
                if (!active || liveDanmu.comboLevel != 0) {
                    Logz.tag("test_danmu_bug").info("postTimeOutRunnable 1");
                    scheduleTimeOut();
                }
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                // A value of 0.25 places text2 at 0.75 × 147dp and gives the old text an alpha of
                // 0.75.
                if (active) {
                    double value = spring.getCurrentValue();
                    float currentValue = (float) (1 - value);
                    text2.setTranslationX(HIDDEN_TRANSLATION_X * currentValue);

                    lizhiNumText.setAlpha(currentValue);
                }
            }
        }, fireWorkListener, this);
    }

    /**
     * True only for an active lane in slot 1 whose state has combo level 1.
     */
    public boolean isFireWorkPending() {
        return active && liveDanmu != null && liveDanmu.comboLevel == 1 && index == 1;
    }

    /**
     * Slides the lane out to the left and returns it to idle; a call while already inactive does
     * nothing. The step runnable is removed and active cleared at once. At rest, it trims
     * rightLayout to the base children (keeping the newest count text), re-points lizhiNumText and
     * reports onDanmuStateChanged(false, index).
     */
    public void dismiss() {
        // 已经dismiss了
        if (!active) {
            return;
        }

        handler.removeCallbacks(addNumRunnable);
        dismissing = true;
        active = false;
        Spring spring = springSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                spring.destroy();
                shouldShow = false;

                // 把多余的弹道的TextView,移除
                int childCount = rightLayout.getChildCount();
                if (childCount > baseChildCount) {
                    for (int i = baseChildCount; i < childCount; i++) {
                        LiveLizhiText text = ((LiveLizhiText) rightLayout.getChildAt(baseChildCount - 1));
                        text.dispatchFireWork();
                        rightLayout.removeView(text);
                    }
                }

                lizhiNumText = ((LiveLizhiText) rightLayout.getChildAt(baseChildCount - 1));
                if (liveDanmuListener != null) {
                    liveDanmuListener.onDanmuStateChanged(false, index);
                }
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                float currentValue = (float) spring.getCurrentValue();
                currentValue = -currentValue;
                // Translation runs from 0 to −slideDistance, which puts the bar off the left edge
                // at a value of 1.
                ViewAnimHelper.setTranslationX(LiveDanmuLayout.this, currentValue * slideDistance);
            }
        });
        spring.setEndValue(1);
    }

    /**
     * Same exit as dismiss, reached from the 4-second timeout. It still runs when active is
     * already false but shouldShow is true, that is, during an exit that has not yet come to rest.
     */
    public void timeOutDismiss() {
        if (!active && !shouldShow) {
            return;
        }

        handler.removeCallbacks(addNumRunnable);
        dismissing = true;
        active = false;
        Spring spring = springSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                spring.destroy();
                shouldShow = false;

                // 把多余的弹道的TextView,移除
                int childCount = rightLayout.getChildCount();
                if (childCount > baseChildCount) {
                    for (int i = baseChildCount; i < childCount; i++) {
                        LiveLizhiText text = ((LiveLizhiText) rightLayout.getChildAt(baseChildCount - 1));
                        text.dispatchFireWork();
                        rightLayout.removeView(text);
                    }
                }

                lizhiNumText = ((LiveLizhiText) rightLayout.getChildAt(baseChildCount - 1));
                if (liveDanmuListener != null) {
                    liveDanmuListener.onDanmuStateChanged(false, index);
                }
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                float currentValue = (float) spring.getCurrentValue();
                currentValue = -currentValue;
                ViewAnimHelper.setTranslationX(LiveDanmuLayout.this, currentValue * slideDistance);
            }
        });
        spring.setEndValue(1);
    }

    /**
     * 通过上一个view移动到指定margin位置
     */
    public boolean slideToMargin(final int moveTopIndex, final int moveTopMargin) {
        // Moves an active lane up to moveTopMargin and then takes on moveTopIndex. It returns
        // false without animating when the lane is inactive or already at or above that margin.
        if (!active) {
            return false;
        }

        if (layoutParams.topMargin <= moveTopMargin) {
            return false;
        }

        // Distance to travel: from a margin of 120 to 60 it is 60, and each update sets topMargin
        // to 60 + 60 × (1 − value).
        final int jarge = layoutParams.topMargin - moveTopMargin;
        final int finalTopMargin = moveTopMargin;
        Spring spring = springSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                layoutParams.topMargin = finalTopMargin + (int) (jarge * (1 - value));
                setLayoutParams(layoutParams);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                spring.destroy();
                // The listener hears the old index, before setIndex switches it.
                if (liveDanmuListener != null) {
                    liveDanmuListener.onDanmuStateChanged(true, index);
                }
                setIndex(moveTopIndex);
            }
        });
        spring.setEndValue(1);
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // springSystem is replaced on each attach, and stays null until the first attach.
        springSystem = SpringSystem.create();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(addNumRunnable);
        cancelTimeOut();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, h, h);

        if (w > 0 && h > 0) {
            Shader shader = new LinearGradient(0, (float) h / 2, w, (float) h / 2,
                    new int[]{Color.argb(0xFF, red, green, blue), Color.argb(0x1A, red, green, blue)},
                    null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Sets a fixed background colour, which bindDanmu and addLizhiNum then keep.
     */
    public void setDanmuLayoutBackgroundColor(@ColorInt int bgColor) {
        customBackground = true;
        updateGradientColors(bgColor);
    }

    public void setLiveDanmuListener(LiveDanmuListener liveDanmuListener) {
        this.liveDanmuListener = liveDanmuListener;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public void setMiniDanmu(boolean miniDanmu) {
        // Acts only on a real change. Mini mode hides the names and shrinks the x text, icon and
        // bar height; normal mode restores them. The count text is resized, and with a bound state
        // the texts and icon are refreshed for the new mode; entering mini mode then blanks both
        // name texts.
        if (this.miniDanmu != miniDanmu) {
            this.miniDanmu = miniDanmu;
            if (miniDanmu) {
                nameText.setVisibility(GONE);
                receiverText.setVisibility(GONE);
                lizhiXText.setTextSize(DanmuDimens.MiniDimens.xTextSize);
                lizhiImage.getLayoutParams().height = DanmuDimens.MiniDimens.iconSize;
                lizhiImage.getLayoutParams().width = DanmuDimens.MiniDimens.iconSize;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lizhiImage.getLayoutParams();
                // Re-setting the params makes the icon pick up its changed width and height.
                lizhiImage.setLayoutParams(lizhiImage.getLayoutParams());
                layoutParams.height = DanmuDimens.MiniDimens.layoutHeight;
                setLayoutParams(layoutParams);
            } else {
                nameText.setVisibility(VISIBLE);
                receiverText.setVisibility(VISIBLE);
                lizhiXText.setTextSize(DanmuDimens.NormalDimens.xTextSize);
                lizhiImage.getLayoutParams().height = miniDanmu
                        ? DanmuDimens.MiniDimens.iconSize
                        : DanmuDimens.NormalDimens.iconSize;
                lizhiImage.getLayoutParams().width = miniDanmu
                        ? DanmuDimens.MiniDimens.iconSize
                        : DanmuDimens.NormalDimens.iconSize;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lizhiImage.getLayoutParams();
                lizhiImage.setLayoutParams(lizhiImage.getLayoutParams());
                layoutParams.height = miniDanmu
                        ? DanmuDimens.MiniDimens.layoutHeight
                        : DanmuDimens.NormalDimens.layoutHeight;
                setLayoutParams(layoutParams);
            }
            if (lizhiNumText != null) {
                lizhiNumText.setTextSize(miniDanmu
                        ? DanmuDimens.MiniDimens.numTextSize
                        : DanmuDimens.NormalDimens.numTextSize);
            }
            if (liveDanmu != null) {
                updateTexts(liveDanmu);
            }
            if (liveDanmu != null) {
                updateLizhiImage(liveDanmu);
            }
            if (miniDanmu) {
                nameText.setText("");
                receiverText.setText("");
            }
        }
    }

    public void setShowFireWorkListener(LiveLizhiText.FireWorkCallback fireWorkListener) {
        this.fireWorkListener = fireWorkListener;
    }

    /**
     * Every callback carries the lane index. onDanmuShow fires when the count text starts to
     * enter, onDanmuCount carries a repeat count or step, and onDanmuStateChanged fires with false
     * after an exit or with true after slideToMargin.
     */
    public interface LiveDanmuListener {
        boolean onDanmuCheck(int index);

        void onDanmuStateChanged(boolean show, int index);

        void onDanmuShow(int index);

        void onDanmuCount(int index, int count);

        void onDanmuUpdate(int index, GiftPanelState liveDanmu);
    }
}
