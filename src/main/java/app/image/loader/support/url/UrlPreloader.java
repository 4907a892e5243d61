package app.image.loader.support.url;

import com.bumptech.glide.Glide;

import java.util.List;

import sdk.platform.AppContext;

/** Warms Glide's disk cache with a list of urls, fetched in the background. */
public class UrlPreloader {

    public static void preload(String imagePath, List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            Glide.with(AppContext.getContext()).downloadOnly().load(url).submit();
        }
    }
}
