/*
 * String constants sharing one prefix, for a last-modified value and for download and delete
 * lists.
 */
package app.cache.storage;

public final class CacheKeys {
    public static final String LAST_MODIFIED_KEY = "lzRush_lastModified";
    public static final String DOWNLOAD_LIST_KEY = "lzRush_downloadList";
    public static final String DELETE_LIST_KEY = "lzRush_deleteList";
}
