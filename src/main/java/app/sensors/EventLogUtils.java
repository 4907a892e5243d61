/*
 * Static facade that forwards event reports to EventLogger. Reports always use the global
 * application context from AppContext, while init and release use the context the caller passes
 * in. Each entry point rejects null arguments with a Kotlin-style parameter check before
 * delegating.
 */
package app.sensors;

import android.content.Context;

import common.event.EventLogger;

import sdk.platform.AppContext;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 事件预警工具类
 *
 */
@SuppressWarnings("unused")
public final class EventLogUtils {

    /**
     * Single shared instance; the constructor is private and every method is static, so callers
     * normally use the class directly.
     */
    public static final EventLogUtils INSTANCE = new EventLogUtils();

    private EventLogUtils() {
    }

    @JvmStatic
    public static void logEvent(@NotNull String eventId, @NotNull String label) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        Intrinsics.checkParameterIsNotNull(label, "label");
        // A plain event counts as one occurrence: duration 1 and value 1 are passed through to
        // EventLogger.
        EventLogUtils.logEventWithValue(eventId, label, 1, 1);
    }

    @JvmStatic
    public static void logEventWithValue(@NotNull String eventId, @NotNull String label, int duration, int value) {
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        Intrinsics.checkParameterIsNotNull(label, "label");
        EventLogger.logEvent(AppContext.getContext(), eventId, label, duration, value);
    }

    @JvmStatic
    public static void init(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Runs before any logEvent call that should reach EventLogger, and release is its
        // counterpart.
        EventLogger.init(context);
    }

    @JvmStatic
    public static void release(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        EventLogger.release(context);
    }
}
