/*
 * Declares two ways to run JavaScript: injecting a script, or evaluating one with an optional
 * callback for its string result.
 */
package app.jsbridge.impl;

import android.webkit.ValueCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsEvaluator {
    void injectScript(@NotNull String script);

    void evaluate(@NotNull String script, @Nullable ValueCallback<String> callback);
}
