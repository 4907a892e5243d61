package app.image.loader2;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;

import g.b.h0;
import g.b.i0;

import h.d.a.q.i.m_2;
import h.d.a.q.i.n_2;
import h.d.a.q.i.q_2;

import java.io.InputStream;

public class UrlStreamLoader implements m_2<UrlRequest, InputStream> {
    @i0
    @Override
    public a<InputStream> b(@h0 UrlRequest urlRequest, int width, int height, @h0 Options options) {
        GlideUrl url = new GlideUrl(urlRequest.getUrl());
        // The request's own listener goes to the fetcher together with its URL.
        UrlFetcher urlFetcher = new UrlFetcher(url, urlRequest.getListener());
        return new a<>(url, urlFetcher);
    }

    @Override
    public boolean a(@h0 UrlRequest urlRequest) {
        // Only URLs starting with "http" are accepted; "https" passes too, as does any other text
        // beginning with those four letters.
        return urlRequest.getUrl().startsWith("http");
    }

    public static class UrlStreamLoaderFactory implements n_2<UrlRequest, InputStream> {

        @h0
        @Override
        public m_2<UrlRequest, InputStream> c(@h0 q_2 multiFactory) {
            // A fresh loader each time; it has no fields to share.
            return new UrlStreamLoader();
        }

        @Override
        public void a() {

        }
    }
}
