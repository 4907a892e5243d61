package app.cache.model;

public class ResourceEntry {
    /**
     * 30000 ms; static and non-final, so one change applies class-wide.
     */
    public static long defaultTimeout = 30 * 1000; // 默认缓存30秒

    public String name;
    public long startTime;
    public long endTime;
}
