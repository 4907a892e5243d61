package com.dorvinia.lizhifm.library.glide.model;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Glide model of a keyed network load: the url to fetch plus the key under which the loader keeps
 * the original url. Its Glide cache key stays the url.
 */
public class CustomImageSizeModel extends GlideUrl {

    private final String tempKey;

    public CustomImageSizeModel(String url, String tempKey) {
        super(url);
        this.tempKey = tempKey;
    }

    public String getTempKey() {
        return tempKey;
    }
}
