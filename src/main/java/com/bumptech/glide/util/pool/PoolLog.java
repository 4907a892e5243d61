/*
 * Logging hooks with empty bodies; truncateTag is the only method that does any work.
 */
package com.bumptech.glide.util.pool;

/**
 * Logging hooks for the pools. Logging is switched off, so the calls do nothing.
 */
public final class PoolLog {
    public static final boolean DEBUG = false;
    public static final int MAX_TAG_LENGTH = 127;

    /**
     * Tags longer than 127 characters are cut to their first 126; for example, a 200-character tag
     * returns 126 characters, and shorter tags come back unchanged.
     */
    public static String truncateTag(String tag) {
        if (tag.length() > MAX_TAG_LENGTH) {
            tag = tag.substring(0, MAX_TAG_LENGTH - 1);
        }
        return tag;
    }

    public static void info(String tag, Object toLog, Object t) {
    }

    public static void debug(String tag, Object toLog) {
    }

    public static void verbose(String tag) {
    }

    public static void noop() {
    }

    public static void warning(String tag, Object toLog, Object exception, Object additionalMessage) {
    }
}
