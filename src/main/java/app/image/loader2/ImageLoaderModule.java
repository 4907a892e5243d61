package app.image.loader2;

import android.content.Context;

import com.bumptech.glide.Registry;

import g.b.h0;

import java.io.InputStream;

@h.d.a.n.c
public class ImageLoaderModule extends h.d.a.s.d_2 {
    @Override
    public void b(@h0 Context context, @h0 h.d.a.f_2 builder, @h0 Registry registry) {
        // The factory builds a new UrlStreamLoader on every call, so loaders share no state.
        registry.r(UrlRequest.class, InputStream.class, new UrlStreamLoader.UrlStreamLoaderFactory());
    }
}
