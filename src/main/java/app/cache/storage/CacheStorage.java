package app.cache.storage;

import com.dorvinia.lizhifm.sdk.webview.cache.persistence.bean.CacheInfo;
import com.dorvinia.lizhifm.sdk.webview.cache.request.ResponseCacheInfoBean.CacheResource;

import java.util.Set;

import r.c.a.d_2;
import r.c.a.e;

/**
 * 缓存持久化存储
 */
public interface CacheStorage {

    /**
     * 获取对应缓存数据
     *
     * @param key 缓存唯一识别符
     * @return CacheInfo 缓存信息
     */
    @e
    CacheInfo get(@e String key);

    /**
     * 获取所有缓存键
     */
    @e
    String[] getAllKeys();

    /**
     * hasKey and deleteKey take the same keys that get accepts.
     */
    boolean hasKey(@e String key);

    void deleteKey(@e String key);

    /**
     * Sets the directory that getCacheRoot returns.
     */
    void setCacheRoot(@d_2 String root);

    @d_2
    String getCacheRoot();

    void clear();

    boolean validate(@e String url, @e String etag, int version);

    /**
     * The delete list and the download list are saved and read back separately.
     */
    void saveDeleteList(@d_2 Set<CacheResource> resourceSet);

    @d_2
    Set<CacheResource> getDeleteList();

    void saveDownloadList(@d_2 Set<CacheResource> resourceSet);

    @d_2
    Set<CacheResource> getDownloadList();
}
