/*
 * Glide model loader that turns a UrlRequest into an InputStream load. It builds a GlideUrl from
 * the request's URL and hands it, with the request's listener, to a UrlFetcher.
 */
package app.image.loader2;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class UrlStreamLoader implements ModelLoader<UrlRequest, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull UrlRequest urlRequest, int width, int height, @NonNull Options options) {
        // The GlideUrl is also the cache key, so the listener takes no part in caching.
        GlideUrl url = new GlideUrl(urlRequest.getUrl());
        UrlFetcher urlFetcher = new UrlFetcher(url, urlRequest.getListener());
        return new LoadData<>(url, urlFetcher);
    }

    @Override
    public boolean handles(@NonNull UrlRequest urlRequest) {
        // Only URLs beginning with "http", which includes https, are taken; others are declined.
        return urlRequest.getUrl().startsWith("http");
    }

    /**
     * Stateless factory: each build returns a fresh loader, and teardown has nothing to release.
     */
    public static class UrlStreamLoaderFactory implements ModelLoaderFactory<UrlRequest, InputStream> {

        @NonNull
        @Override
        public ModelLoader<UrlRequest, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UrlStreamLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
