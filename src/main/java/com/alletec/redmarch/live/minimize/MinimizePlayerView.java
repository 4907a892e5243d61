/*
 * Shows a round cover image with a blurred, white-bordered overlay and an animated spectrum icon
 * stacked over it, all centered in the frame. The constructor builds the three children once, in
 * that order, so each later child draws over the earlier ones. Callers pass a URL to setImgUrl,
 * which loads into the cover only when the URL changes, and switch the spectrum with startSpectrum
 * and stopSpectrum.
 */
package com.alletec.redmarch.live.minimize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alletec.redmarch.common.ui.widget.VectorDrawableImageView;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import app.image.loader.ImageLoaderDelegate;
import common.util.StringUtils;

/**
 * 迷你头像播放视图
 *
 */
public class MinimizePlayerView extends FrameLayout {
    /**
     * Size of 56dp in pixels, used as the decoded image size and as the fallback width and height.
     */
    public final int defaultSize;//默认头像大小
    public RoundedImageView coverImage;
    public RoundedImageView blurImage;
    public VectorDrawableImageView spectrumView;
    public final ImageLoaderOptions imageOptions;
    public int defaultWidth;
    public int defaultHeight;

    /**
     * 开始频谱动画
     */
    public void startSpectrum() {
        // The isAnimating guard keeps repeated calls during playback from reloading the drawable
        // and restarting it.
        if (spectrumView != null && !spectrumView.isAnimating()) {
            spectrumView.setResourceAndStart(R.drawable.live_playing_spectrum_vector_anim_24);
        }
    }

    /**
     * 停止频谱动画
     */
    public void stopSpectrum() {
        if (spectrumView != null && spectrumView.isAnimating()) {
            // Reloading the resource stops the running animation and swaps in a fresh, unstarted
            // drawable.
            spectrumView.setVectorResource(R.drawable.live_playing_spectrum_vector_anim_24);
        }
    }

    /**
     * 设置头像url
     *
     * @param imgUrl 头像url
     */
    public void setImgUrl(String imgUrl) {
        if (imgUrl == null) {
            imgUrl = "";
        }
        // The view's tag holds the last URL loaded, so an empty URL or a repeat of the same URL is
        // skipped. A null URL becomes empty first, so it also leaves the current image in place.
        if (!StringUtils.isEmpty(imgUrl) && !imgUrl.equals(getTag())) {
            ImageLoaderDelegate.getInstance().loadWithOptions(imgUrl, coverImage, imageOptions);
            setTag(imgUrl);
        }
    }

    public MinimizePlayerView(Context context) {
        this(context, null);
    }

    public MinimizePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinimizePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSize = getResources().getDimensionPixelOffset(R.dimen.general_height_56dp);
        // Images decode as RGB_565 at a defaultSize square and skip the memory cache, and failed
        // or missing loads show the default player circle.
        imageOptions = new ImageLoaderOptions.Builder()
                .decodeFormat(ImageLoaderOptions.DecodeFormat.RGB_565)
                .centerCrop()
                .overrideSize(defaultSize, defaultSize)
                .skipMemoryCache()
                .centerInside()
                .errorResId(R.drawable.live_ic_default_player_circle)
                .fallbackResId(R.drawable.live_ic_default_player_circle)
                .build();
        coverImage = new RoundedImageView(context);

        // These fields are still zero at this point, so both take defaultSize.
        if (defaultHeight <= 0) {
            defaultWidth = defaultHeight = defaultSize;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePlayerView);
        float cirlePlayerDefaultWidth = typedArray.getDimensionPixelOffset(
                R.styleable.CirclePlayerView_cirlePlayerDefaultWidth, defaultWidth);
        float cirlePlayerDefaultHeight = typedArray.getDimensionPixelOffset(
                R.styleable.CirclePlayerView_cirlePlayerDefaultHeight, defaultHeight);
        typedArray.recycle();

        // A radius of half the width makes a circle when width equals height, for example a width
        // of 168 px gives 84 px.
        coverImage.setCornerRadius(cirlePlayerDefaultWidth / 2);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setImageResource(R.drawable.live_ic_default_player_circle);
        LayoutParams layoutParams = new LayoutParams((int) cirlePlayerDefaultWidth, (int) cirlePlayerDefaultHeight);
        layoutParams.gravity = Gravity.CENTER;
        addView(coverImage, layoutParams);

        // The overlay has the same size and radius as the cover and is added after it, so it
        // covers it.
        blurImage = new RoundedImageView(context);
        blurImage.setCornerRadius(cirlePlayerDefaultWidth / 2);
        blurImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurImage.setImageResource(R.drawable.live_bg_play_blur);
        blurImage.setBorderWidth(R.dimen.general_border_width);
        blurImage.setBorderColor(getResources().getColor(R.color.color_ffffff));
        LayoutParams blurLayoutParams = new LayoutParams((int) cirlePlayerDefaultWidth, (int) cirlePlayerDefaultHeight);
        blurLayoutParams.gravity = Gravity.CENTER;
        addView(blurImage, blurLayoutParams);

        spectrumView = new VectorDrawableImageView(context);

        // Wrap-content and centered, so the icon keeps its own size in the middle.
        LayoutParams spectrumLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        spectrumLayoutParams.gravity = Gravity.CENTER;
        addView(spectrumView, spectrumLayoutParams);
    }
}
