/*
 * Declares the persistence contract for cached resources. It covers lookup of CacheInfo by key,
 * listing and deleting keys, a settable cache root, and clearing the whole store. It also checks a
 * url, etag and version together, and saves and reads two sets of CacheResource, one for deletion
 * and one for download.
 */
package app.cache.storage;

import com.dorvinia.lizhifm.sdk.webview.cache.persistence.bean.CacheInfo;
import com.dorvinia.lizhifm.sdk.webview.cache.request.ResponseCacheInfoBean.CacheResource;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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
    @Nullable
    CacheInfo get(@Nullable String key);

    /**
     * 获取所有缓存键
     */
    @Nullable
    String[] getAllKeys();

    boolean hasKey(@Nullable String key);

    void deleteKey(@Nullable String key);

    void setCacheRoot(@NotNull String root);

    @NotNull
    String getCacheRoot();

    void clear();

    /**
     * Takes a url, an etag and an int version together; how they are compared is left to the
     * implementation.
     */
    boolean validate(@Nullable String url, @Nullable String etag, int version);

    void saveDeleteList(@NotNull Set<CacheResource> resourceSet);

    /**
     * Both list getters are declared non-null, so callers may iterate the result without a null
     * check.
     */
    @NotNull
    Set<CacheResource> getDeleteList();

    void saveDownloadList(@NotNull Set<CacheResource> resourceSet);

    @NotNull
    Set<CacheResource> getDownloadList();
}
