/*
 * Holds the component name string that the config repository uses as its log tag.
 */
package app.config;

import org.jetbrains.annotations.NotNull;

/**
 * 组件名称
 */
public final class ConfigCenterName {
    @NotNull
    public static final String NAME = "ConfigCenter";
}
