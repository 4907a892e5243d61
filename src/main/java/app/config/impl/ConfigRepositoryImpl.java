/*
 * Caches a ComponentConfig in memory and persists it as a single JSON string in an MMKV store. The
 * stored value is read lazily, at most once per instance, the first time getCachedConfig finds no
 * in-memory config. saveConfig, removeModule and clear then keep memory and storage in step.
 * getConfig returns one module's configs as JSON, first adding and persisting an empty placeholder
 * module when the name is not yet in the map.
 */
package app.config.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import com.tencent.mmkv.MMKV;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.prefs.PreferenceProvider;
import app.config.ConfigCenterName;
import app.config.api.ConfigRepository;
import app.config.model.ComponentConfig;
import webview.jsinterface.GsonHolder;
import app.config.model.ModuleConfig;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 配置缓存仓库实现类
 */
@Keep2
public final class ConfigRepositoryImpl implements ConfigRepository {
    /**
     * Persistent store; the whole ComponentConfig lives under ConfigStorageKeys.STORAGE_KEY as
     * JSON text.
     */
    public final MMKV storage = PreferenceProvider.getLocalPreference();
    public final Gson gson = GsonHolder.INSTANCE.getGson();

    /**
     * In-memory copy: null until loaded or saved, and null again after clear.
     */
    public ComponentConfig config;
    /**
     * Set before the read begins, so storage is read only once even when the value is empty or
     * fails to parse; nothing resets it, so a failed or cleared load is not retried.
     */
    public boolean loaded;

    /**
     * Parses the stored JSON into config. An empty or missing value leaves config null, and a
     * parse exception is logged instead of thrown, so callers simply see no config.
     */
    private final void loadFromStorage() {
        loaded = true;
        String json = storage.getString(ConfigStorageKeys.STORAGE_KEY, "");
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            config = (ComponentConfig) (!(gson instanceof Gson) ? gson.fromJson(json, ComponentConfig.class)
                    : JsonUtils.fromJson(gson, json, ComponentConfig.class));
        } catch (Exception e) {
            Logz.tag(ConfigCenterName.NAME).info(e);
        }
    }

    /**
     * Returns the cached config, doing the one-time storage read only if nothing is cached yet;
     * the result may still be null.
     */
    private final ComponentConfig getCachedConfig() {
        ComponentConfig current = config;
        if (current != null) {
            return current;
        }
        if (!loaded) {
            loadFromStorage();
        }
        return config;
    }

    @Override
    public void loadConfig(
        @NotNull String appId,
        @NotNull String subAppId,
        @NotNull String deviceId,
        @NotNull String channel,
        @NotNull String appVer,
        @NotNull String build,
        @Nullable HashMap<String, Integer> keys,
        @NotNull ConfigRepository.ConfigCallback callback
    ) {
        // Answers synchronously from the cache: onSuccess with the cached config, otherwise
        // onError with no exception.
        ComponentConfig current = getCachedConfig();
        if (current != null) {
            callback.onSuccess(current);
        } else {
            callback.onError(null);
        }
    }

    @Override
    public void saveConfig(@NotNull ComponentConfig conf) {
        // Replaces the memory copy first, then overwrites the stored value with the whole config
        // serialized as JSON.
        config = conf;
        storage.putString(ConfigStorageKeys.STORAGE_KEY,
                !(gson instanceof Gson) ? gson.toJson(conf) : JsonUtils.toJson(gson, conf)).apply();
    }

    @Override
    @Nullable
    public String getConfig(@Nullable String moduleName) {
        // A null or empty name, no cached config, or a config without a data map all return an
        // empty string rather than null.
        if (moduleName == null || moduleName.length() == 0) {
            return "";
        }

        ComponentConfig c = getCachedConfig();
        if (c == null) {
            return "";
        }
        HashMap<String, ModuleConfig> all = c.getData();
        if (all == null) {
            return "";
        }
        if (!all.containsKey(moduleName)) {
            // Register an empty entry for modules that are not cached yet
            ModuleConfig init = new ModuleConfig();
            // For an unseen name such as "foo", data gains foo → {version 0, code 0, configs {}},
            // the config is persisted, and the method returns "{}".
            init.setVersion(0);
            init.setConfigs(new JsonObject());
            init.setCode(0);
            all.put(moduleName, init);
            saveConfig(c);
        }
        ModuleConfig module = all.get(moduleName);
        JsonObject configs = module != null ? module.getConfigs() : null;
        // Only the module's configs object is serialized; its version and code are not part of the
        // result.
        return !(gson instanceof Gson) ? gson.toJson(configs) : JsonUtils.toJson(gson, configs);
    }

    @Override
    public void removeModule(@NotNull String moduleName) {
        // When there is no cached config or the name is absent, nothing changes and no write
        // happens.
        ComponentConfig c = getCachedConfig();
        if (c == null) {
            return;
        }
        HashMap<String, ModuleConfig> all = c.getData();
        if (all != null && all.containsKey(moduleName)) {
            all.remove(moduleName);
            storage.putString(ConfigStorageKeys.STORAGE_KEY,
                    !(gson instanceof Gson) ? gson.toJson(c) : JsonUtils.toJson(gson, c)).apply();
        }
    }

    @Override
    public void clear() {
        // Drops both the memory copy and the stored value; because loaded stays true, later reads
        // return null until saveConfig is called.
        config = null;
        storage.remove(ConfigStorageKeys.STORAGE_KEY).apply();
    }
}
