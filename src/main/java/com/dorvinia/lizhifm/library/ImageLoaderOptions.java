/*
 * Collects the settings for one image load: scaling mode, placeholder, error and fallback images,
 * cache behavior, decode format, corner rounding and extra bitmap transformations. The nested
 * Builder gathers values through chained calls, and build() hands the Builder to the constructor.
 * The constructor copies every field through the static Builder getters. The scaling flags are
 * kept consistent only by the Builder methods. centerCrop and fitCenter clear each other,
 * circleCrop and centerInside clear each other, and several other methods also switch centerCrop
 * on.
 */
package com.dorvinia.lizhifm.library;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import com.bumptech.glide.load.Transformation;
import com.dorvinia.lizhifm.library.glide.transformation.RoundedCornersTransformation;

public class ImageLoaderOptions {

    public enum DiskCacheStrategy {
        All, NONE, SOURCE, RESULT, DEFAULT
    }

    /**
     * 图片格式
     */
    public enum DecodeFormat {
        ARGB_8888,
        /**
         * 不支持透明图
         */
        RGB_565
    }

    /**
     * A plain width and height pair with no range checks; overrideSize() creates a new one on each
     * call.
     */
    public static final class Size2 {
        public int width = 0;
        public int height = 0;

        public Size2(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * The constructor always overwrites this default with the Builder's value, which starts as
     * false.
     */
    public boolean centerCrop = true;
    public boolean fitCenter = false;
    /**
     * -1 is what remains when no id was given; errorResId, fallbackResId and cornerRadius use the
     * same value.
     */
    public int placeholderResId = -1;
    @Deprecated
    public Animation animation = null;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
    public boolean skipMemoryCache = false;
    public int errorResId = -1;
    public Drawable placeholderDrawable = null;
    public Size2 overrideSize = null;
    public int fallbackResId = -1;
    public Drawable errorDrawable = null;
    /**
     * Stays null unless transformations() is called on the Builder.
     */
    public Transformation<Bitmap>[] transformations;
    public boolean dontAnimate = false;
    public DecodeFormat decodeFormat = DecodeFormat.RGB_565;
    public boolean centerInside = false;
    public boolean circleCrop = false;
    public boolean roundedCorners = false;
    public boolean cropToFill = false;
    public int cornerRadius = -1;
    /**
     * Stays ALL unless the two-argument roundedCorners is used.
     */
    public RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
    public boolean dontTransition = false;
    
    public static final class Builder {

        /**
         * Starts false, so a built object has centerCrop off unless some Builder method switches
         * it on.
         */
        public boolean centerCrop = false;
        public boolean fitCenter = false;
        public int placeholderResId = -1;
        @Deprecated
        public Animation animation = null;
        public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
        public boolean skipMemoryCache = false;
        public int errorResId = -1;
        public Drawable placeholderDrawable = null;
        public Size2 overrideSize = null;
        public int fallbackResId = -1;
        public Drawable errorDrawable = null;
        public Transformation<Bitmap>[] transformations;
        public boolean dontAnimate = false;
        public DecodeFormat decodeFormat = DecodeFormat.RGB_565;
        public boolean centerInside = false;
        public boolean circleCrop = false;
        public boolean roundedCorners = false;
        public boolean cropToFill = false;
        public int cornerRadius = -1;
        public RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        public boolean dontTransition = false;

        public Builder() {

        }

        /**
         * Between circleCrop and centerInside, the last call wins, because each one clears the
         * other.
         */
        public Builder circleCrop() {
            circleCrop = true;
            centerInside = false;
            return this;
        }

        /**
         * Between centerCrop and fitCenter, the last call wins. Calling centerCrop and then
         * fitCenter leaves only fitCenter set.
         */
        public Builder centerCrop() {
            centerCrop = true;
            if (fitCenter) {
                fitCenter = false;
            }
            return this;
        }

        public Builder fitCenter() {
            fitCenter = true;
            if (centerCrop) {
                centerCrop = false;
            }
            return this;
        }

        /**
         * Turns on centerCrop but does not clear fitCenter, so the result depends on which methods
         * were called before.
         */
        public Builder cropToFill() {
            centerCrop = true;
            cropToFill = true;
            return this;
        }

        public Builder dontTransition(boolean dontTransition){
            this.dontTransition = dontTransition;
            return this;
        }

        public Builder decodeFormat(DecodeFormat decodeFormat) {
            this.decodeFormat = decodeFormat;
            // Setting a format also forces centerCrop on. After fitCenter(), for example, both
            // fitCenter and centerCrop end up true.
            this.centerCrop = true;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        public Builder skipMemoryCache() {
            this.skipMemoryCache = true;
            return this;
        }

        public Builder errorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder placeholderDrawable(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder centerInside() {
            centerInside = true;
            circleCrop = false;
            return this;
        }

        public Builder overrideSize(int width, int height) {
            this.overrideSize = new Size2(width, height);
            return this;
        }

        public Builder fallbackResId(int fallbackResId) {
            this.fallbackResId = fallbackResId;
            return this;
        }

        public Builder errorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        /**
         * Forces centerCrop on without clearing fitCenter. The sequence fitCenter() then
         * roundedCorners(10) leaves both flags true, with a radius of 10 and cornerType still ALL.
         */
        public Builder roundedCorners(int cornerRadius) {
            this.centerCrop = true;
            roundedCorners = true;
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Same as the one-argument form, but it also replaces the corner type.
         */
        public Builder roundedCorners(RoundedCornersTransformation.CornerType cornerType, int cornerRadius) {
            this.centerCrop = true;
            roundedCorners = true;
            this.cornerRadius = cornerRadius;
            this.cornerType = cornerType;
            return this;
        }

        public Builder dontAnimate(boolean dontAnimate) {
            this.dontAnimate = dontAnimate;
            return this;
        }

        /**
         * Stores the varargs array reference as passed, so later changes to a caller's array show
         * through. A call with no arguments stores an empty array, not null.
         */
        public Builder transformations(Transformation<Bitmap>... transformations) {
            this.transformations = transformations;
            return this;
        }

        public Builder placeholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        /**
         * 使用Animation动画见的照片加载效果，不推荐使用
         */
        @Deprecated
        public Builder animation(Animation animation) {
            this.animation = animation;
            return this;
        }

        /**
         * Each call makes a new object from the Builder's current state, so one Builder can
         * produce several option sets.
         */
        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }

        /**
         * These static accessors are what the constructor uses to read the Builder's fields.
         */
        public static int getCornerRadius(Builder builder) {
            return builder.cornerRadius;
        }

        public static boolean getCenterCrop(Builder builder) {
            return builder.centerCrop;
        }

        public static boolean getFitCenter(Builder builder) {
            return builder.fitCenter;
        }

        public static boolean getCircleCrop(Builder builder) {
            return builder.circleCrop;
        }

        public static boolean getSkipMemoryCache(Builder builder) {
            return builder.skipMemoryCache;
        }

        public static boolean getCenterInside(Builder builder) {
            return builder.centerInside;
        }

        public static boolean getRoundedCorners(Builder builder) {
            return builder.roundedCorners;
        }

        public static boolean getCropToFill(Builder builder) {
            return builder.cropToFill;
        }

        public static boolean getDontAnimate(Builder builder) {
            return builder.dontAnimate;
        }

        public static boolean getDontTransition(Builder builder) {
            return builder.dontTransition;
        }

        public static Size2 getOverrideSize(Builder builder) {
            return builder.overrideSize;
        }

        public static Drawable getPlaceholderDrawable(Builder builder) {
            return builder.placeholderDrawable;
        }

        public static Drawable getErrorDrawable(Builder builder) {
            return builder.errorDrawable;
        }

        public static Transformation[] getTransformations(Builder builder) {
            return builder.transformations;
        }

        public static int getErrorResId(Builder builder) {
            return builder.errorResId;
        }

        public static int getFallbackResId(Builder builder) {
            return builder.fallbackResId;
        }

        public static int getPlaceholderResId(Builder builder) {
            return builder.placeholderResId;
        }

        public static DecodeFormat getDecodeFormat(Builder builder) {
            return builder.decodeFormat;
        }

        public static DiskCacheStrategy getDiskCacheStrategy(Builder builder) {
            return builder.diskCacheStrategy;
        }

        public static Animation getAnimation(Builder builder) {
            return builder.animation;
        }

        public static RoundedCornersTransformation.CornerType getCornerType(Builder builder) {
            return builder.cornerType;
        }
    }

    /**
     * Copies references rather than objects, so the Drawables, the Size2 and the transformations
     * array are shared with the Builder that produced them.
     */
    public ImageLoaderOptions(Builder builder) {
        this.centerCrop = Builder.getCenterCrop(builder);
        this.fitCenter = Builder.getFitCenter(builder);
        this.placeholderResId = Builder.getPlaceholderResId(builder);
        this.animation = Builder.getAnimation(builder);
        this.diskCacheStrategy = Builder.getDiskCacheStrategy(builder);
        this.skipMemoryCache = Builder.getSkipMemoryCache(builder);
        this.errorResId = Builder.getErrorResId(builder);
        this.placeholderDrawable = Builder.getPlaceholderDrawable(builder);
        this.overrideSize = Builder.getOverrideSize(builder);
        this.fallbackResId = Builder.getFallbackResId(builder);
        this.errorDrawable = Builder.getErrorDrawable(builder);
        this.dontAnimate = Builder.getDontAnimate(builder);
        this.decodeFormat = Builder.getDecodeFormat(builder);
        this.centerInside = Builder.getCenterInside(builder);
        this.circleCrop = Builder.getCircleCrop(builder);
        this.transformations = Builder.getTransformations(builder);
        this.roundedCorners = Builder.getRoundedCorners(builder);
        this.cropToFill = Builder.getCropToFill(builder);
        this.cornerRadius = Builder.getCornerRadius(builder);
        this.cornerType = Builder.getCornerType(builder);
        this.dontTransition = Builder.getDontTransition(builder);
    }

    @Deprecated
    public Animation getAnimation() {
        return animation;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public RoundedCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }

    public DecodeFormat getDecodeFormat() {
        return decodeFormat;
    }

    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Size2 getOverrideSize() {
        return overrideSize;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getFallbackResId() {
        return fallbackResId;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public Transformation<Bitmap>[] getTransformations() {
        return transformations;
    }

    public boolean getDontTransition(){
        return this.dontTransition;
    }

    public boolean getCenterCrop() {
        return centerCrop;
    }

    public boolean getFitCenter() {
        return fitCenter;
    }

    public boolean getCircleCrop() {
        return circleCrop;
    }

    public boolean getCropToFill() {
        return cropToFill;
    }

    public boolean getSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean getCenterInside() {
        return centerInside;
    }

    public boolean getRoundedCorners() {
        return roundedCorners;
    }

    public boolean getDontAnimate() {
        return dontAnimate;
    }
}
