/*
 * Holds the platform identifier string, which is "android".
 */
package app.config.model;

import org.jetbrains.annotations.NotNull;

/**
 * 平台常量
 */
public final class PlatformConstants {
    @NotNull
    public static final String PLATFORM = "android";
}
