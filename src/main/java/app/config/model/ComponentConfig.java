/*
 * Gson-mapped result of a configuration request. It holds a map from module name to ModuleConfig
 * plus a message and a result code. Every field is nullable and exposed through plain getters and
 * setters.
 */
package app.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * 请求配置返回结果实体类
 */
public final class ComponentConfig {
    /**
     * Keyed by module name; the repository changes this map in place when it adds placeholders or
     * removes modules, then writes the whole object back.
     */
    @SerializedName("data")
    @Nullable
    public HashMap<String, ModuleConfig> data;

    @SerializedName("msg")
    @Nullable
    public String msg;

    @SerializedName("rcode")
    @Nullable
    public Integer rcode;

    @Nullable
    public final HashMap<String, ModuleConfig> getData() {
        return data;
    }

    @Nullable
    public final String getMsg() {
        return msg;
    }

    @Nullable
    public final Integer getRcode() {
        return rcode;
    }

    public final void setData(@Nullable HashMap<String, ModuleConfig> data) {
        this.data = data;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    public final void setRcode(@Nullable Integer rcode) {
        this.rcode = rcode;
    }
}
