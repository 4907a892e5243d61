/*
 * One-call contract that sets up a component from a non-null Android context.
 */
package app.navigation.api;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface ContextInitializer {
    void initialize(@NotNull Context context);
}
