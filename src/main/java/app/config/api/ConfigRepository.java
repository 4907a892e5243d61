/*
 * Declares the contract for a configuration cache. loadConfig reports a ComponentConfig through
 * the nested callback, and saveConfig stores one. getConfig returns one module's settings by key,
 * while removeModule drops one module and clear drops everything.
 */
package app.config.api;

import app.config.model.ComponentConfig;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 配置缓存仓库接口
 */
public interface ConfigRepository {
    /**
     * Receives the result of loadConfig; onError may be called with null when there is no
     * exception to report.
     */
    interface ConfigCallback {
        void onSuccess(@NotNull ComponentConfig config);

        void onError(@Nullable Exception e);
    }

    void loadConfig(
        @NotNull String appId,
        @NotNull String subAppId,
        @NotNull String deviceId,
        @NotNull String channel,
        @NotNull String appVer,
        @NotNull String build,
        @Nullable HashMap<String, Integer> keys,
        @NotNull ConfigRepository.ConfigCallback callback
    );

    void saveConfig(@NotNull ComponentConfig config);

    @Nullable
    String getConfig(@Nullable String key);

    void removeModule(@NotNull String key);

    void clear();
}
