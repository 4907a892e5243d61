/*
 * Process-wide singleton that keeps the most recently used SVGA entities by URL.
 */
package app.fchannel.util;

import android.util.LruCache;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * SVGA 动画实体的临时缓存
 */
public class SvgaCache {

    public static SvgaCache instance = new SvgaCache();

    public static SvgaCache getInstance() {
        return instance;
    }

    /** 最大缓存 */
    private static final int EntityCacheSize = 2;

    /**
     * LruCache counts each entry as size 1 by default, so at most two entities are kept and the
     * least recently used one is evicted on the third put; getEntity returns null for a missing or
     * evicted URL.
     */
    public LruCache<String, SVGAVideoEntity> entityCache = new LruCache<String, SVGAVideoEntity>(EntityCacheSize);

    public void putEntity(String url, SVGAVideoEntity entity) {
        entityCache.put(url, entity);
    }

    public void clear() {
        entityCache.evictAll();
    }

    public SVGAVideoEntity getEntity(String url) {
        return entityCache.get(url);
    }

}
