/*
 * Shared, prebuilt image loader options for avatars, covers and thumbnails, all decoding as
 * RGB_565, which uses 16 bits per pixel and no alpha, and all skipping the memory cache. Avatar
 * and thumbnail loads use default_user_icon for error and fallback, cover loads
 * default_user_cover.
 */
package app.ui.image;

import com.alletec.redmarch.common.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

public class DefaultImageOptions {
    public static final ImageLoaderOptions avatarOptions = new ImageLoaderOptions.Builder()
            .errorResId(R.drawable.default_user_icon)
            .fallbackResId(R.drawable.default_user_icon)
            .cropToFill()
            .skipMemoryCache()
            .fallbackResId(R.drawable.default_user_icon)
            .decodeFormat(ImageLoaderOptions.DecodeFormat.RGB_565)
            .build();
    public static final ImageLoaderOptions coverOptions = new ImageLoaderOptions.Builder()
            .decodeFormat(ImageLoaderOptions.DecodeFormat.RGB_565)
            .centerInside()
            .skipMemoryCache()
            .errorResId(R.drawable.default_user_cover)
            .fallbackResId(R.drawable.default_user_cover)
            .build();
    /**
     * Thumbnails stack cropToFill, centerCrop and circleCrop, whereas avatars only crop to fill
     * and covers fit inside.
     */
    public static final ImageLoaderOptions thumbOptions = new ImageLoaderOptions.Builder()
            .decodeFormat(ImageLoaderOptions.DecodeFormat.RGB_565)
            .cropToFill()
            .centerCrop()
            .circleCrop()
            .skipMemoryCache()
            .errorResId(R.drawable.default_user_icon)
            .fallbackResId(R.drawable.default_user_icon).build();
}
