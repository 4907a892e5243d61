/*
 * Gson-mapped holder of a map from module name to config version number, serialized as configKeys.
 * The map starts empty, so it is non-null unless a setter or deserialization replaces it.
 */
package app.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * 各模块配置数据版本号实体类
 */
public final class ConfigKeysHolder {
    @SerializedName("configKeys")
    @NotNull
    public HashMap<String, Integer> configKeys = new HashMap<>();

    @NotNull
    public final HashMap<String, Integer> getConfigKeys() {
        return configKeys;
    }

    public final void setConfigKeys(@NotNull HashMap<String, Integer> configKeys) {
        this.configKeys = configKeys;
    }
}
