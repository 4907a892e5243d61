package app.util;

import java.util.UUID;

/**
 * Trace ids that tie together the reports of one session.
 */
public final class TraceIds {
    private TraceIds() {
    }

    /** A new id on every call. */
    public static String getTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
