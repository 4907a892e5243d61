/*
 * Holds the settings for image loading: thread count, thumbnail and size limits, a cache switch
 * and path, a priority, a URL resolver and a cache-key generator. A config gets its values in one
 * of three ways: from field defaults, from the nested builder (whose defaults match and which
 * passes its values through a private constructor), or from copyFrom, which overwrites an existing
 * instance in place. getInstance lazily creates one shared instance with the field defaults, and
 * ImageLoaderDelegate.configure merges a caller's config into that shared instance rather than
 * replacing it. Every field is public and can be changed directly.
 */
package app.image.loader;

import app.lib.base.image.engine.key.DefaultKeyGenerator;

public class ImageConfig {

    /**
     * The thumbnail width defaults to 160, while every other size default is 640.
     */
    public static final int         DEFAULT_THUMBNAIL_WIDTH = 160;

    // Default configuration constants
    public static final int DEFAULT_THREAD_COUNT = 40;
    public static final int DEFAULT_MAX_WIDTH = 640;
    public static final int DEFAULT_MAX_HEIGHT = 640;
    public static final int DEFAULT_TARGET_WIDTH = 640;
    public static final int DEFAULT_TARGET_HEIGHT = 640;
    public static final int DEFAULT_FALLBACK_SIZE = 640;

    // Configuration fields
    public int threadCount = DEFAULT_THREAD_COUNT;
    public int thumbnailWidth = DEFAULT_THUMBNAIL_WIDTH;
    public int maxWidth = DEFAULT_MAX_WIDTH;
    public int maxHeight = ImageConfig.DEFAULT_MAX_HEIGHT;
    public int targetWidth = ImageConfig.DEFAULT_TARGET_WIDTH;
    public int targetHeight = ImageConfig.DEFAULT_TARGET_HEIGHT;
    public int fallbackSize = ImageConfig.DEFAULT_FALLBACK_SIZE;
    public boolean cacheEnabled = true;
    public int priority = 0;
    public String cachePath;
    /**
     * This is null until a resolver is set, and copyFrom can never set it back to null.
     */
    public UrlResolver listener = null;
    /**
     * Each instance, including each builder, creates its own DefaultKeyGenerator.
     */
    public KeyGenerator keyGenerator = new DefaultKeyGenerator();

    // Singleton instance with double-checked locking
    public static volatile ImageConfig instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating one. The instance comes from the no-arg
     * constructor, so it starts with field defaults, not builder values.
     */
    public static ImageConfig getInstance() {
        if (instance == null) {
            synchronized (ImageConfig.class) {
                if (instance == null) {
                    instance = new ImageConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Because this constructor is public, any number of separate configs can exist beside the
     * shared one.
     */
    public ImageConfig(){
    }

    /**
     * Only build() reaches this constructor. cachePath arrives null unless setCachePath was
     * called.
     */
    private ImageConfig(ImageConfigBuilder builder){
        this.threadCount = builder.threadCount;
        this.thumbnailWidth = builder.thumbnailWidth;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
        this.targetWidth = builder.targetWidth;
        this.targetHeight = builder.targetHeight;
        this.fallbackSize = builder.fallbackSize;
        this.cacheEnabled = builder.cacheEnabled;
        this.priority = builder.priority;
        this.listener = builder.listener;
        this.keyGenerator = builder.keyGenerator;
        this.cachePath = builder.cachePath;
    }

    public int getPriority() {
        return priority;
    }

    public String getCachePath() {
        return cachePath;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getFallbackSize() {
        return fallbackSize;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public KeyGenerator getKeyGenerator() {
        return keyGenerator;
    }

    public UrlResolver getListener() {
        return listener;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Copy configuration from another instance; the listener, key generator and cache path
     * are only taken over when they are non-null
     * @param other The configuration to copy from
     */
    public void copyFrom(ImageConfig other) {
        // Each compare-then-assign ends the same as a plain assignment, so afterwards every
        // primitive field equals other's. A null other throws NullPointerException here, before
        // anything is copied.
        if (this.threadCount != other.getThreadCount()) {
            this.threadCount = other.getThreadCount();
        }
        if (this.thumbnailWidth != other.getThumbnailWidth()) {
            this.thumbnailWidth = other.getThumbnailWidth();
        }
        if (this.maxWidth != other.getMaxWidth()) {
            this.maxWidth = other.getMaxWidth();
        }
        if (this.maxHeight != other.getMaxHeight()) {
            this.maxHeight = other.getMaxHeight();
        }
        if (this.targetWidth != other.getTargetWidth()) {
            this.targetWidth = other.getTargetWidth();
        }
        if (this.targetHeight != other.getTargetHeight()) {
            this.targetHeight = other.getTargetHeight();
        }
        if (this.fallbackSize != other.getFallbackSize()) {
            this.fallbackSize = other.getFallbackSize();
        }
        if (this.cacheEnabled != other.isCacheEnabled()) {
            this.cacheEnabled = other.isCacheEnabled();
        }
        if (this.priority != other.getPriority()) {
            this.priority = other.getPriority();
        }
        // Null references in other leave the current values alone. For example, a built config
        // without setCachePath keeps this.cachePath, and one built with setKeyGenerator(null)
        // keeps the existing generator.
        if (other.listener != null) {
            this.listener = other.listener;
        }
        if (other.keyGenerator != null) {
            this.keyGenerator = other.keyGenerator;
        }
        if (other.cachePath != null) {
            this.cachePath = other.cachePath;
        }
    }

    /**
     * Receives both the cache key and the original URL and returns a string. It also exposes a
     * clear operation.
     */
    public interface UrlResolver {
        String resolveUrl(String cacheKey, String url);
        void clear();
    }


    /**
     * Receives the URL together with the width and height passed by the caller.
     */
    public interface KeyGenerator {
        String generateKey(String url, int width, int height);
    }

    /**
     * Each setter stores its argument without validation and returns the same builder for
     * chaining. Zero, negative or null values therefore pass straight into the built config.
     */
    public static final class ImageConfigBuilder {

        private String cachePath;
        private int threadCount = DEFAULT_THREAD_COUNT;
        private int thumbnailWidth = DEFAULT_THUMBNAIL_WIDTH;
        private int maxWidth = DEFAULT_MAX_WIDTH;
        private int maxHeight = ImageConfig.DEFAULT_MAX_HEIGHT;
        private int targetWidth = ImageConfig.DEFAULT_TARGET_WIDTH;
        private int targetHeight = ImageConfig.DEFAULT_TARGET_HEIGHT;
        private int fallbackSize = ImageConfig.DEFAULT_FALLBACK_SIZE;
        private boolean cacheEnabled = true;
        private int priority = 0;
        private UrlResolver listener = null;
        private KeyGenerator keyGenerator = new DefaultKeyGenerator();

        public ImageConfigBuilder() {
        }

        public ImageConfig.ImageConfigBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setFallbackSize(int fallbackSize) {
            this.fallbackSize = fallbackSize;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setKeyGenerator(KeyGenerator keyGenerator) {
            this.keyGenerator = keyGenerator;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setListener(UrlResolver listener) {
            this.listener = listener;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setThumbnailWidth(int thumbnailWidth) {
            this.thumbnailWidth = thumbnailWidth;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public ImageConfig.ImageConfigBuilder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        /**
         * Each call returns a new ImageConfig with copies of the primitives. Later setter calls do
         * not change configs already built, though the listener and key generator objects are
         * shared by reference.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
