/*
 * Reads and writes the selected server environment name. The name is cached in the static
 * currentEnv and persisted under key currEnv in the private preferences file server_env.
 * getCurrentEnv loads from preferences only while the cache is null, defaulting to productEnv.
 * setCurrentEnv writes to disk first and then updates the cache.
 */
package app.debug.menu;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ServerEnv2 {
    public static String currentEnv;

    public final static ServerEnv2 instance = new ServerEnv2();

    @NotNull
    public final String getCurrentEnv(@NotNull Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (currentEnv == null) {
            SharedPreferences sp = context.getSharedPreferences("server_env", Context.MODE_PRIVATE);
            currentEnv = sp.getString("currEnv", "productEnv");
        }
        // currentEnv is public and static, so it is copied to a local and checked; a null here
        // throws NullPointerException.
        String env = currentEnv;
        if (env == null)
            Intrinsics.throwNpe();
        return env;
    }

    public final void setCurrentEnv(@NotNull Context context, @NotNull String env) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(env, "env");
        SharedPreferences sp = context.getSharedPreferences("server_env", Context.MODE_PRIVATE);
        // commit() writes synchronously and blocks the caller, so the value is on disk before the
        // cache changes.
        sp.edit().putString("currEnv", env).commit();
        currentEnv = env;
    }

}
