package app.cache;

import app.cache.model.ExpiringEntry;
import app.cache.model.FileEntry;
import app.cache.model.HostInfo;
import app.cache.model.ResourceEntry;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Process-wide holder of session counters, bit flags per key, and three concurrent maps of entries
 * keyed by name or long id.
 */
public class CacheManager {
    public long startTime;
    public ExpiringEntry config;
    public int retryCount;
    public HostInfo host;
    public long lastReport;
    public int hitCount;
    public int missCount;
    public int failCount;
    public int state;
    public int level;
    public long totalBytes;
    public long sessionStart;
    public long elapsed;
    public int pageCount;
    public ConcurrentMap<String, ResourceEntry> resources;
    public ConcurrentMap<Long, FileEntry> fileEntries;
    public ConcurrentMap<Long, FileEntry> backupFileEntries;
    public ConcurrentHashMap<String , Integer> flags;
    public boolean paused;

    public CacheManager() {
        this.flags = new ConcurrentHashMap<>();
        this.paused = false;
        this.resources =  new ConcurrentHashMap();
        this.fileEntries =  new ConcurrentHashMap();
        this.backupFileEntries =  new ConcurrentHashMap();
    }

    /**
     * The instance is built on first use of InstanceHolder, and JVM class initialization makes
     * that creation thread-safe.
     */
    public static CacheManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private void resetSession(long time) {
        this.sessionStart = time;
        pageCount = 0;
        flags.clear();
    }

    /**
     * Sets state to 1, not 0. Keeps config, host, level, paused and all three entry maps.
     */
    public void reset() {
        startTime = 0;
        retryCount = 0;
        lastReport = 0;
        totalBytes = 0;
        hitCount = 0;
        missCount = 0;
        failCount = 0;
        state = 1;
        sessionStart = 0;
        elapsed = 0;
        pageCount = 0;
        flags.clear();
    }

    public void clearFlags() {
        if (flags != null) {
            flags.clear();
        }
    }

    /**
     * reset() runs first, then sessionStart and startTime take the same timestamp. Unlike reset(),
     * this also drops host and unpauses.
     */
    public void restart() {
        reset();
        long now = System.currentTimeMillis();
        this.sessionStart = now;
        this.startTime = now;
        this.totalBytes = 0L;
        this.paused = false;
        this.host = null;
        resetSession(now);
    }

    public HostInfo getHost() {
        return host;
    }

    public ExpiringEntry getConfig() {
        return config;
    }

    /**
     * An absent key gives null. A removal between containsKey and get also yields null.
     */
    public FileEntry getFileEntry(long key) {
        if (this.fileEntries != null && this.fileEntries.containsKey(key)) {
            return this.fileEntries.get(key);
        }
        return null;
    }

    /**
     * A null key throws NullPointerException from ConcurrentHashMap.
     */
    public ResourceEntry getResource(String key) {
        if (this.resources != null && this.resources.containsKey(key)) {
            return this.resources.get(key);
        }
        return null;
    }

    public FileEntry getBackupFileEntry(long key) {
        if (this.backupFileEntries != null && this.backupFileEntries.containsKey(key)) {
            return this.backupFileEntries.get(key);
        }
        return null;
    }

    /**
     * True only when every bit of flag is set. Stored 6 matches flag 2 or 6, not 3. Flag 0 is true
     * for any present key.
     */
    public boolean hasFlag(String key, int flag) {
        return flags.containsKey(key) && (flags.get(key) & flag) == flag;
    }

    /**
     * Writes are dropped silently if the public map field was set to null. With the constructor's
     * map, a null entry throws NullPointerException.
     */
    public void putFileEntry(long key, FileEntry entry) {
        if (this.fileEntries != null) {
            this.fileEntries.put(key, entry);
        }
    }

    public void putResource(String key, ResourceEntry entry) {
        if (this.resources != null) {
            this.resources.put(key, entry);
        }
    }

    public void putBackupFileEntry(long key, FileEntry entry) {
        if (this.backupFileEntries != null) {
            this.backupFileEntries.put(key, entry);
        }
    }

    /**
     * ORs into the key's existing bits, so 1 then 4 gives 5. Adding a bit twice changes nothing.
     */
    public void addFlag(String key, int flag) {
        if (flags.containsKey(key)) {
            int existing = flags.get(key);
            flags.put(key, existing | flag);
        } else {
            flags.put(key, flag);
        }
    }

    /**
     * Starts a new session at the current time and unpauses. startTime and counters are kept.
     */
    public void markActive() {
        this.sessionStart = System.currentTimeMillis();
        this.pageCount = 0;
        this.flags.clear();
        this.paused = false;
    }

    public void setHost(HostInfo host) {
        this.host = host;
    }

    public void setConfig(ExpiringEntry config) {
        this.config = config;
    }

    public static class InstanceHolder {
        public static CacheManager instance = new CacheManager();
        public static CacheManager getInstance() {
            return instance;
        }
    }
}
