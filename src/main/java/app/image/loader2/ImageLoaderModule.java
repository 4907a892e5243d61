/*
 * Glide app module that swaps in UrlStreamLoader for UrlRequest models, so those loads go through
 * it with their progress listener attached.
 */
package app.image.loader2;

import android.content.Context;

import com.bumptech.glide.Registry;

import androidx.annotation.NonNull;
import com.bumptech.glide.Glide;

import java.io.InputStream;

@com.bumptech.glide.annotation.GlideModule
public class ImageLoaderModule extends com.bumptech.glide.module.AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide builder, @NonNull Registry registry) {
        // replace drops any loaders already registered for this model and data pair before adding
        // this one.
        registry.replace(UrlRequest.class, InputStream.class, new UrlStreamLoader.UrlStreamLoaderFactory());
    }
}
