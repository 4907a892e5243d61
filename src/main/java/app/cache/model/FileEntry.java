package app.cache.model;

public class FileEntry {
    /**
     * 30000 ms; static and non-final, so one change applies class-wide.
     */
    public static long defaultTimeout = 30 * 1000; // 默认缓存30秒

    public String path;         // 文件路径
    public String checksum;     // 校验和
    public long size;          // 文件大小
    public long createdAt;
    public long updatedAt;
    public long lastAccess;
    public int version;
    public boolean valid;
}
