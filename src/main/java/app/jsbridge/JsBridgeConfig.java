/*
 * Holds process-wide static settings for the JavaScript bridge. One is an enabled flag that
 * JsBridgeFactory reads to choose an implementation, and the other is a bridge name that starts as
 * DEFAULT_NAME.
 */
package app.jsbridge;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class JsBridgeConfig {
    public static final String DEFAULT_NAME = "lizhi";

    /**
     * Defaults to false, so until enable() runs, the factory builds the non-simplified
     * implementation.
     */
    public static boolean enabled;
    @NotNull
    public static String bridgeName;

    public static final JsBridgeConfig INSTANCE = new JsBridgeConfig();

    @JvmStatic
    public static final void disable(){
        enabled = false;
    }

    @JvmStatic
    public static final void enable(){
        enabled = true;
    }

    @NotNull
    public final String getBridgeName() {
        return bridgeName;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setBridgeName(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        // Writes the static field, so the new name is seen through every reference, including
        // INSTANCE.
        JsBridgeConfig.bridgeName = name;
    }

    static {
        bridgeName = DEFAULT_NAME;
    }
}
