/*
 * Durations in milliseconds: two weeks is 1,209,600,000, and one day is 86,400,000, which fits an
 * int.
 */
package app.cache.storage;

public final class CacheConfig {
    public static final long TWO_WEEKS_MILLIS = 14 * 24 * 3600 * 1000L;
    public static final int ONE_DAY_MILLIS = 24 * 3600 * 1000;
}
