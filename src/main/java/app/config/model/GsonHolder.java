/*
 * Provides one shared Gson instance, created when the class loads and returned by
 * INSTANCE.getGson().
 */
package app.config.model;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

/**
 * Gson 单例
 */
public final class GsonHolder {
    public static final GsonHolder INSTANCE = new GsonHolder();
    public static final Gson GSON = new Gson();

    @NotNull
    public final Gson getGson() {
        return GSON;
    }
}
