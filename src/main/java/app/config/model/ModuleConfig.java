/*
 * Gson-mapped settings for one module: a free-form JSON object of configs, a version number and a
 * code.
 */
package app.config.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * 单个模块配置的实体类
 */
public final class ModuleConfig {
    @SerializedName("configs")
    @Nullable
    public JsonObject configs;

    @SerializedName("version")
    @Nullable
    public Integer version;

    /**
     * Starts at -1 on construction, so an entry deserialized without a code field keeps -1;
     * placeholders created by getConfig set it to 0.
     */
    @SerializedName("code")
    @Nullable
    public Integer code = -1;

    @Nullable
    public final Integer getCode() {
        return code;
    }

    @Nullable
    public final JsonObject getConfigs() {
        return configs;
    }

    @Nullable
    public final Integer getVersion() {
        return version;
    }

    public final void setCode(@Nullable Integer code) {
        this.code = code;
    }

    public final void setConfigs(@Nullable JsonObject configs) {
        this.configs = configs;
    }

    public final void setVersion(@Nullable Integer version) {
        this.version = version;
    }
}
