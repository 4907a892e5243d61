package app.cache.model;

public class ExpiringEntry {
    /**
     * 30 * 1000 = 30000 ms; static and non-final, so changing it affects all entries.
     */
    public static long defaultTimeout = 30 * 1000; // 默认缓存30秒

    public String key;           // 缓存标识
    public long startTime;      // 开始时间
    public long expireTime;     // 过期时间
    public int state;

}
